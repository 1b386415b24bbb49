/*
 * Test helper that polls a condition: each pass runs the main looper's tasks already due, then
 * asks the callable, and anything but null or false ends the wait.
 */
package com.lanvitor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Waits for the work that the code under test does on threads of its own. */
public final class MainLooper {

    private MainLooper() {
    }

    /**
     * Runs the main looper, without moving its clock, until the value is there: neither null nor
     * false.
     */
    public static <T> T await(String what, Callable<T> value) throws Exception {
        // Checks about every 10 ms of real time for up to 60 seconds; the sleep runs only after a
        // miss, so an early answer costs no wait.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60); System.nanoTime() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
        }
        throw new AssertionError("no " + what);
    }
}
