/*
 * Derives server time from a fetched timestamp and elapsed realtime. sync keeps retrying on the
 * main thread until a fetch succeeds with a short enough round trip.
 */
package com.lanvitor.android.sdk.timesync;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the offset between the server clock and the local elapsed realtime.
 */
public final class TimeUtil {
  public static int maxRoundTrip = 300;
  public static int retryDelay = 5000;

  private static TimeSource source = null;

  public static void setSource(TimeSource source) {
    TimeUtil.source = source;
    sync();
  }

  public static void setSource(String uri) {
    TimeUtil.source = new HttpTimeSource(uri);
    sync();
  }

  public static void sync() {
    source.fetch(new TimeSource.Callback() {
      @Override
      public void onResult(Long time, Stopwatch.Span span) {
        // A missing time, or a round trip of maxRoundTrip ms or more, is discarded, and sync is
        // retried after retryDelay ms on the main looper.
        if (time == null || span == null || span.duration() >= maxRoundTrip) {
          new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              sync();
            }
          }, retryDelay);
        } else {
          // assume the server time was taken halfway through the round trip
          offset = time - (span.start() + (span.duration() / 2));
        }
      }
    });
  }
  /**
   * Example: a time of 50000 with a span starting at 1000 and lasting 200 gives 50000 - 1100 =
   * 48900, so now() then returns 48900 plus the elapsed realtime.
   */
  private static volatile long offset = 0L;

  /**
   * Zero also marks the unsynced state, so an offset of exactly zero reads as not synced.
   */
  public static boolean isSynced() {
    return offset != 0L;
  }

  public static long now() {
    return isSynced() ? offset + Stopwatch.elapsedRealtime() : System.currentTimeMillis();
  }

  public static int diffMillis() {
    return isSynced() ? (int) (now() - System.currentTimeMillis()) : 0;
  }
}
