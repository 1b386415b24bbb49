/*
 * Registers a Retrofit interface with NetworkManager against a MockWebServer and checks that one
 * service converts JSONObject replies, String request bodies, plain beans and raw String replies.
 * It also checks that a configurer added beforehand puts its header on each request, and that the
 * HttpLogging tag logs bodies and headers but not Host. The four responses are queued in the same
 * order as the calls, because the server answers them first in, first out.
 */
package com.lanvitor.android.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.EnvUrlConfig;
import com.lanvitor.android.sdk.sdkbase.SdkBaseTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /**
     * Has one method for each conversion the service is expected to handle: JSON to JSONObject, a
     * String request body, a bean mapped by field name, and a raw String reply.
     */
    interface Api {
        @GET("json")
        Call<JSONObject> json();

        @POST("plain")
        Call<JSONObject> plain(@Body String body);

        @GET("bean")
        Call<Bean> bean();

        @GET("text")
        Call<String> text();
    }

    /**
     * Gson-style field mapping is expected to fill name and count straight from the JSON keys of
     * the same names.
     */
    static class Bean {
        String name;
        int count;
    }

    @Test
    public void registeredServiceIsCalledWithTheConvertersAndConfigurers() throws Exception {
        SdkBaseTest.init(BuildType.TEST);
        // The configurer is added before the service is registered and fetched, so the client
        // behind Api is expected to carry this interceptor.
        NetworkManager.addConfigurer(new ClientConfigurer() {
            @Override
            public void configure(OkHttpClient.Builder builder) {
                builder.addInterceptor(chain -> chain.proceed(
                        chain.request().newBuilder().header("X-App", "shanmai").build()));
            }
        });
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"a\":1}"));
        server.enqueue(new MockResponse().setBody("{\"echo\":true}"));
        server.enqueue(new MockResponse().setBody("{\"name\":\"n\",\"count\":2}"));
        server.enqueue(new MockResponse().setBody("plain text"));
        server.start();
        try {
            // The test URL is used because init chose BuildType.TEST; the trailing slash lets
            // Retrofit resolve "json" as /api/json.
            NetworkManager.register(Api.class, new EnvUrlConfig.EnvUrlConfigBuilder()
                    .setTestUrl(server.url("/api/").toString()).build());
            Api api = NetworkManager.getService(Api.class);

            assertEquals(1, api.json().execute().body().getInt("a"));
            RecordedRequest request = server.takeRequest();
            assertEquals("/api/json", request.getPath());
            assertEquals("shanmai", request.getHeader("X-App"));

            assertTrue(api.plain("hello body").execute().body().getBoolean("echo"));
            assertEquals("hello body", server.takeRequest().getBody().readUtf8());

            Bean bean = api.bean().execute().body();
            assertEquals("n", bean.name);
            assertEquals(2, bean.count);
            assertEquals("plain text", api.text().execute().body());
        } finally {
            server.shutdown();
        }

        // All messages under the HttpLogging tag are joined, so a single contains check also finds
        // text that spans several log items.
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpLogging")) {
            log.append(item.msg);
        }
        assertTrue(log.toString(), log.toString().contains("hello body"));
        assertTrue(log.toString().contains("X-App: shanmai"));
        // The Host header is expected to be left out of the log, while the custom header is
        // logged.
        assertFalse(log.toString().contains("Host:"));
    }
}
