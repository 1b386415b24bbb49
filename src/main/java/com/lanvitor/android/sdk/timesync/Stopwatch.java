/*
 * Measures intervals on SystemClock.elapsedRealtime, a millisecond clock that counts from boot,
 * keeps running in deep sleep and ignores wall-clock changes. start records the current reading,
 * and stop pairs it with a new reading in an immutable Span whose duration is end minus start.
 */
package com.lanvitor.android.sdk.timesync;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public final class Stopwatch {
  public static long elapsedRealtime() {
    return SystemClock.elapsedRealtime();
  }
  public static TimeUnit unit() {
    return TimeUnit.MILLISECONDS;
  }

  private final long startTime;
  private Stopwatch(long startTime) {
    this.startTime = startTime;
  }

  public static Stopwatch start() {
    return new Stopwatch(elapsedRealtime());
  }
  public long elapsed() {
    return elapsedRealtime() - startTime;
  }
  public Span stop() {
    return new Span(startTime, elapsedRealtime());
  }
  /**
   * Times the runnable with a fresh watch that does not depend on this watch's start.
   */
  public Span measure(Runnable runnable) {
    Stopwatch watch = Stopwatch.start();
    runnable.run();
    return watch.stop();
  }

  public final static class Span {
    private final long startTime;
    private final long endTime;
    private Span(long startTime, long endTime) {
      this.startTime = startTime;
      this.endTime = endTime;
    }
    public long duration() {
      return endTime - startTime;
    }
    public long start() {
      return startTime;
    }
    public long end() {
      return endTime;
    }
  }
}
