/*
 * Checks that MobStat events and page views arrive as POST uploads at a MockWebServer, where each
 * body carries a channel code and a data array whose first element the tests inspect. setUp queues
 * five empty responses, points DataUploadSdk at the server's /collect path and registers the event
 * and page collectors, so every upload in a test uses up one queued response. tearDown clears the
 * entry filter, which is set through a static call and would otherwise still apply in the next
 * test. nextUpload is the shared reader that every test goes through.
 */
package com.lanvitor.android.sdk.mobstat.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvitor.android.router.core.RouteBuilder;
import com.lanvitor.android.sdk.common.TimeUtils;
import com.lanvitor.android.sdk.dataupload.upload.DataUploadSdk;
import com.lanvitor.android.sdk.mobstat.lib.collector.EventCollectors;
import com.lanvitor.android.sdk.mobstat.lib.collector.PageCollectors;
import com.lanvitor.android.sdk.mobstat.lib.entry.EventEntry;
import com.lanvitor.android.sdk.mobstat.lib.entry.PageEntry;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.SdkBaseTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MobStatTest {

    /**
     * A new server is started for each test, and its URL can differ each time, so
     * DataUploadSdk.init runs in setUp with the current URL.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // No test here sends more than two uploads, so five empty responses are enough to answer
        // every request.
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse());
        }
        server.start();
        // Uploads go to this server's /collect path, and takeRequest then reads them back in the
        // order they were sent.
        DataUploadSdk.init(server.url("/collect").toString());
        DataUploadSdk.register(RuntimeEnvironment.getApplication(), EventEntry.class, EventCollectors.getCollector());
        DataUploadSdk.register(RuntimeEnvironment.getApplication(), PageEntry.class, PageCollectors.getCollector());
    }

    @After
    public void tearDown() throws Exception {
        MobStat.setEntryFilter(null);
        server.shutdown();
    }

    /**
     * Waits at most five seconds for the next recorded request and asserts that it is a POST whose
     * JSON "code" matches the given code, then returns data[0]. If nothing arrives in time,
     * takeRequest returns null and getMethod throws, which fails the test.
     */
    private JsonObject nextUpload(String code) throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        JsonObject body = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals(code, body.get("code").getAsString());
        return body.getAsJsonArray("data").get(0).getAsJsonObject();
    }

    @Test
    public void eventIsUploadedUnderItsChannelThroughTheFilter() throws Exception {
        // Platform, user id and tag are set before logging so that the upload carries them; the
        // platform is expected in the body as "PLATFORM_H5".
        MobStat.setPlatform(PlatformType.H5);
        MobStat.setUserId(7);
        MobStat.setUserTag("vip");
        // The time is taken just before logging so the uploaded timestamp can be checked as no
        // earlier than the call.
        long before = System.currentTimeMillis();
        MobStat.logEventWithAttributes("click", "{\"button\":\"buy\"}");
        JsonObject event = nextUpload("10010");
        assertEquals("click", event.get("eventId").getAsString());
        assertEquals("PLATFORM_H5", event.get("platform").getAsString());
        assertEquals(7, event.get("userId").getAsInt());
        assertEquals("vip", event.get("userTag").getAsString());
        assertEquals("{\"button\":\"buy\"}", event.get("attributes").getAsString());
        assertTrue(event.get("timestamp").getAsLong() >= before);

        // A filter returns null to drop an entry, or returns it, possibly changed, to send it;
        // here "drop" is discarded and every other event has its tag set to "filtered".
        MobStat.setEntryFilter(new MobStat.EntryFilter() {
            @Override
            public EventEntry filterEvent(EventEntry eventEntry) {
                if ("drop".equals(eventEntry.getEventId())) {
                    return null;
                }
                eventEntry.setUserTag("filtered");
                return eventEntry;
            }

            @Override
            public PageEntry filterPage(PageEntry pageEntry) {
                return pageEntry;
            }
        });
        // "drop" is logged before "kept", so if it had been uploaded it would be read first;
        // reading "kept" shows it never reached the server.
        MobStat.logSimpleEvent("drop");
        MobStat.logSimpleEvent("kept");
        event = nextUpload("10010");
        assertEquals("kept", event.get("eventId").getAsString());
        assertEquals("filtered", event.get("userTag").getAsString());
    }

    @Test
    public void pageIsUploadedWithItsDurationAndFlushSendsOpenPages() throws Exception {
        MobStat.beginPage("home", MobStat.TYPE_ACTIVITY);
        // the SDK's clock follows the real one, or the shadow clock once TimeUtil has synced
        for (long begun = TimeUtils.currentTimeMillis(); TimeUtils.currentTimeMillis() - begun < 20; ) {
            Thread.sleep(1);
            SystemClock.sleep(1);
        }
        MobStat.endPage("home", MobStat.TYPE_ACTIVITY);
        JsonObject page = nextUpload("10008");
        assertEquals("home", page.get("pageID").getAsString());
        // The duration is begin-to-end time on the SDK's clock, so it is at least the 20 ms waited
        // above.
        assertTrue(page.get("duration").getAsLong() >= 20);

        // A page that is begun but never ended is sent by flush with a duration of -1.
        MobStat.beginPage("open", MobStat.TYPE_WEBVIEW);
        MobStat.flush();
        page = nextUpload("10008");
        assertEquals("open", page.get("pageID").getAsString());
        assertEquals(-1, page.get("duration").getAsLong());
    }

    @Test
    public void dataEmbeddingRoutesReachTheUploads() throws Exception {
        // The route tests run with SdkManager initialised for the TEST build type.
        SdkBaseTest.init(BuildType.TEST);
        // The vals parameter is URL-encoded JSON; the event upload is expected to carry it
        // decoded, as its attributes.
        RouteBuilder.createBuilders("shanmai://DataEmbedding/open?typeId=share&vals=%7B%22to%22%3A%22wx%22%7D")[0].execute();
        assertEquals("{\"to\":\"wx\"}", nextUpload("10010").get("attributes").getAsString());

        // The begin call comes from a URI and the end call from forMethod, with the same pageID
        // and pageType; the two together produce one page upload, with pageType "3" arriving as
        // the int 3.
        RouteBuilder.createBuilders("shanmai://DataEmbedding/trackPage?pageID=p&pageType=3&pageAction=begin")[0].execute();
        RouteBuilder.forMethod("DataEmbedding", "trackPage")
                .withParam("pageID", "p").withParam("pageType", "3").withParam("pageAction", "end").execute();
        JsonObject page = nextUpload("10008");
        assertEquals("p", page.get("pageID").getAsString());
        assertEquals(3, page.get("pageType").getAsInt());
        // No further request arrives within 200 ms, which shows that the begin call on its own
        // uploaded nothing.
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
    }
}
