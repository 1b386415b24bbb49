package com.lanvitor.android.sdk.timesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void syncRetriesFailedAndSlowAnswersThenFollowsServerTime() throws Exception {
        long serverTime = System.currentTimeMillis() + 60000;
        String ok = "{\"success\":\"true\",\"data\":{\"time\":\"" + serverTime + "\"}}";
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(ok).setBodyDelay(500, TimeUnit.MILLISECONDS));
        server.enqueue(new MockResponse().setBody(ok));
        server.start();
        TimeUtil.retryDelay = 100;
        try {
            assertFalse(TimeUtil.isSynced());
            TimeUtil.setSource(server.url("/time").toString());
            for (int i = 0; i < 100 && !TimeUtil.isSynced(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            }
            assertEquals(3, server.getRequestCount());
            assertEquals("POST", server.takeRequest().getMethod());
        } finally {
            server.shutdown();
        }
        assertTrue(TimeUtil.isSynced());
        assertTrue(Math.abs(TimeUtil.now() - serverTime) < 2000);
        assertTrue(Math.abs(TimeUtil.diffMillis() - 60000) < 2000);
    }
}
