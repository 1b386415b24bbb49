/*
 * Asynchronous source of server time. The callback gets the time, or null, along with the measured
 * round trip.
 */
package com.lanvitor.android.sdk.timesync;

public interface TimeSource {
  interface Callback {
    void onResult(Long time, Stopwatch.Span round);
  }

  void fetch(Callback callback);
}
