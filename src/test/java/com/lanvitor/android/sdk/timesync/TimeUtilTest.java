/*
 * Checks that TimeUtil's sync retries after a 500 and after an answer slower than maxRoundTrip,
 * then takes its time from the server's answer. A dispatcher answers by arrival order: the first
 * request fails, the second is held on a latch, and the rest return a time one minute ahead. The
 * test sets retryDelay to zero, and tearDown restores it and resets the private static offset, so
 * the sync's effect does not reach other tests.
 */
package com.lanvitor.android.sdk.timesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.lanvitor.testing.MainLooper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    /**
     * Read when the test instance is created, so tearDown can put back whatever value the class
     * held.
     */
    private final int retryDelay = TimeUtil.retryDelay;

    @After
    public void tearDown() throws Exception {
        TimeUtil.retryDelay = retryDelay;
        Field offset = TimeUtil.class.getDeclaredField("offset");
        offset.setAccessible(true);
        // offset is private and static, so it is reset to 0 by reflection.
        offset.setLong(null, 0L);
    }

    @Test
    public void syncRetriesFailedAndSlowAnswersThenFollowsServerTime() throws Exception {
        // the app's start synced against the setting's server, which is not here: its retry waits
        MainLooper.await("the app's retry", () -> main.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        // The server is one minute ahead, so the synced difference is clearly not zero.
        long serverTime = System.currentTimeMillis() + 60000;
        final MockResponse ok = new MockResponse().setBody("{\"success\":\"true\",\"data\":{\"time\":\"" + serverTime + "\"}}");
        final CountDownLatch slowAnswer = new CountDownLatch(1);
        final AtomicInteger answered = new AtomicInteger();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // getAndIncrement numbers the requests 0, 1, 2 and so on as they arrive, even if
                // they run on separate threads.
                switch (answered.getAndIncrement()) {
                    case 0:
                        return new MockResponse().setResponseCode(500);
                    case 1:
                        slowAnswer.await();
                        return ok;
                    default:
                        return ok;
                }
            }
        });
        server.start();
        // A zero delay lets each retry run without a scheduled wait.
        TimeUtil.retryDelay = 0;
        try {
            assertFalse(TimeUtil.isSynced());
            TimeUtil.setSource(server.url("/time").toString());
            // takeRequest blocks until the first sync request arrives, which is expected to be a
            // POST.
            assertEquals("POST", server.takeRequest().getMethod());
            // the failed answer is retried; the retry's round trip lasts maxRoundTrip on the clock
            MainLooper.await("the retry", () -> server.getRequestCount() == 2);
            main.idleFor(TimeUtil.maxRoundTrip, TimeUnit.MILLISECONDS);
            // The latch is released only after the looper clock has moved by maxRoundTrip, so the
            // second answer counts as too slow.
            slowAnswer.countDown();
            MainLooper.await("sync", TimeUtil::isSynced);
            // Exactly three requests: the failed one, the slow one and the good one.
            assertEquals(3, server.getRequestCount());
        } finally {
            server.shutdown();
        }
        assertEquals(serverTime, TimeUtil.now());
        long diff = serverTime - System.currentTimeMillis();
        // The difference is compared with serverTime minus real time, allowing for the time the
        // test takes to get here.
        assertTrue(Math.abs(TimeUtil.diffMillis() - diff) < 1000);
    }
}
