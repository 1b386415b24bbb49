package com.lanvitor.android.sdk.network;

import okhttp3.OkHttpClient;

/**
 * Configurer for the client builder.
 */
public interface ClientConfigurer {
  /**
   * Called after the default timeouts and pool are set, so settings made here override them.
   */
  void configure(OkHttpClient.Builder builder);
}
