/*
 * Builds one shared OkHttpClient and the Retrofit instances that use it, and registers service
 * interfaces in a named ScopedContainer so callers can fetch them by class. getClient builds the
 * client in three steps: fixed TLS, timeout and pool defaults, then every registered
 * ClientConfigurer, then, outside PROD builds, a logging interceptor. createRetrofit binds that
 * client to an environment's base URL with an ordered converter list, and register wraps the
 * Retrofit in a provider keyed by the service class. Configurers must be added before the client
 * is first built, because getClient returns whatever client the container already holds.
 */
package com.lanvitor.android.sdk.network;

import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.EnvUrlConfig;
import com.lanvitor.android.sdk.sdkbase.SdkManager;
import com.lanvitor.android.utils.Provider;
import com.lanvitor.android.utils.ScopedContainer;
import com.lanvitor.android.utils.TypeToken2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.ext.HttpLoggingInterceptor;
import retrofit2.ext.OrgJsonResponseBodyConverters;
import retrofit2.ext.StandardResponseConverters;
import retrofit2.ext.X509TrustManagerImpl;

/**
 * Network manager for the sdk.
 */
public final class NetworkManager {

  /**
   * Header names passed to the logging interceptor's setSkippedHeaders, which is used only in
   * non-PROD builds.
   */
  private static final String[] SKIPPED_HEADERS = new String[]{
      "Host",
      "Connection",
      "Accept-Encoding",
      "Server",
      "Date",
      "X-Powered-By",
      "Proxy-Connection",
      "Access-Control-Allow-Origin",
      "Access-Control-Allow-Headers",
      "Access-Control-Allow-Methods",
      "Transfer-Encoding",
  };

  /**
   * The list is read only inside the client-building provider, so later changes do not affect a
   * client that is already built.
   */
  private static final List<ClientConfigurer> configurers = new ArrayList<>();

  /**
   * Add a client configurer
   *
   * @param configurer client configurer.
   */
  public static void addConfigurer(ClientConfigurer configurer) {
    configurers.add(configurer);
  }

  /**
   * Removes a client configurer.
   *
   * @param configurer client configurer.
   */
  public static void removeConfigurer(ClientConfigurer configurer) {
    configurers.remove(configurer);
  }

  /**
   * Container holding the registered services and the client.
   */
  public static final ScopedContainer container = ScopedContainer.getInstance("network.services");

  /**
   * Register a service.
   *
   * @param serviceClass type.
   * @param env env.
   */
  public static void register(Class<?> serviceClass, EnvUrlConfig env) {
    // Each call builds a new Retrofit, but they all share the client from getClient.
    register(serviceClass, createRetrofit(env));
  }

  /**
   * Register a service.
   *
   * @param serviceClass type.
   * @param retrofit retrofit instance.
   */
  public static <T> void register(final Class<T> serviceClass, final Retrofit retrofit) {
    // The provider calls retrofit.create when the container asks for the service, returning a
    // proxy that implements serviceClass.
    container.register(TypeToken2.ofProvider(serviceClass, new Provider<T>() {
      @Override
      public T get() {
        return retrofit.create(serviceClass);
      }
    }));
  }

  /**
   * Get a service instance.
   *
   * @param serviceClass service type.
   * @param <T> service type.
   * @return service instance.
   */
  public static <T> T getService(Class<T> serviceClass) {
    return container.get(serviceClass);
  }

  /**
   * Get the client instance.
   * @return OkHttpClient.
   */
  public static OkHttpClient getClient() {
    OkHttpClient client = container.get(OkHttpClient.class);
    // On first use no client is registered, so a building provider is registered and the client is
    // then read back through the container.
    if (client == null) {
      container.register(new TypeToken2<OkHttpClient>() {
        @Override
        public OkHttpClient get() {
          OkHttpClient.Builder builder = new OkHttpClient.Builder();
          X509TrustManagerImpl x509TrustManager = new X509TrustManagerImpl.Builder()
              .trustWhatSystemTrust()
              .build();
          builder
              .sslSocketFactory(x509TrustManager.createSSLSocketFactory(), x509TrustManager);
          builder
              .connectTimeout(5000, TimeUnit.MILLISECONDS)
              .readTimeout(15000, TimeUnit.MILLISECONDS)
              .writeTimeout(15000, TimeUnit.MILLISECONDS);
          // Keeps at most 5 idle connections, each for up to 60 seconds.
          builder.connectionPool(new ConnectionPool(5, 60, TimeUnit.SECONDS));
          // Configurers run after the defaults, so they can override timeouts, the pool or the
          // socket factory. Iterating over a copy means a configurer that adds or removes
          // configurers cannot cause a ConcurrentModificationException.
          for (ClientConfigurer configurer : new ArrayList<>(configurers)) {
            configurer.configure(builder);
          }
          // Added as a network interceptor after the configurers, so it logs requests and
          // responses with full bodies as they are sent, including headers that OkHttp adds.
          if (BuildType.PROD != SdkManager.getContext().getBuildType()) {
            builder
                .addNetworkInterceptor(new HttpLoggingInterceptor()
                    .setSkippedHeaders(Arrays.asList(SKIPPED_HEADERS))
                    .setLevel(HttpLoggingInterceptor.Level.BODY));
          }
          return builder.build();
        }
      });
      client = container.get(OkHttpClient.class);
    }
    return client;
  }

  /**
   * Create the retrofit instance.
   * @param env target env.
   * @return retrofit instance.
   */
  public static Retrofit createRetrofit(EnvUrlConfig env) {
    // Retrofit tries converter factories in the order they were added and uses the first one that
    // returns a converter. The specific converters therefore come first, and Gson, which accepts
    // any type, comes last as the fallback.
    return createRetrofit(env, new Converter.Factory[] {
        new StandardResponseConverters(),
        new OrgJsonResponseBodyConverters(),
        new PlainBodyConverterFactory(),
        GsonConverterFactory.create()
    }, null);
  }

  /**
   * Create the retrofit instance.
   * @param env target env.
   * @param converters converters.
   * @param callAdapters call adapters.
   * @return retrofit instance.
   */

  public static Retrofit createRetrofit(EnvUrlConfig env,
                                        Converter.Factory[] converters,
                                        CallAdapter.Factory[] callAdapters) {
    Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
        .baseUrl(env.getUrl())
        .client(getClient());
    // When an array is null, nothing is added beyond Retrofit's built-in defaults.
    if (converters != null) {
      for (Converter.Factory converter : converters) {
        retrofitBuilder.addConverterFactory(converter);
      }
    }
    if (callAdapters != null) {
      for (CallAdapter.Factory callAdapter : callAdapters) {
        retrofitBuilder.addCallAdapterFactory(callAdapter);
      }
    }
    // Outside PROD, Retrofit checks every service method when create is called, so a badly
    // declared interface fails at once rather than on its first call.
    retrofitBuilder.validateEagerly(
        SdkManager.getContext().getBuildType() != BuildType.PROD
    );
    return retrofitBuilder.build();
  }

}
