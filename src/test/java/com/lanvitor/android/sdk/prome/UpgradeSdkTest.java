/*
 * Exercises UpgradeSdk under Robolectric: update checks, push messages, downloads that resume and
 * check MD5, prompt screens and ignored activities. setUp sends the SDK's HTTP client to a local
 * MockWebServer by rewriting each request's scheme, host and port, and tearDown clears
 * FileProvider's static root cache. Prompts show up as started activity intents: nextPrompt runs
 * the main looper through MainLooper.await and keeps unmatched intents in the shared started list
 * for later calls. showPrompt then builds DefaultPromptActivity from such an intent so its views
 * can be checked.
 */
package com.lanvitor.android.sdk.prome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvitor.android.sdk.prome.a.UpgradeChecker;
import com.lanvitor.android.sdk.prome.a.UpgradeListener;
import com.lanvitor.android.sdk.prome.b.HttpPolicyFactory;
import com.lanvitor.android.sdk.prome.c.PushReceiver;
import com.lanvitor.android.sdk.prome.model.FileDownloadModel;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.prompt.DefaultPromptActivity;
import com.lanvitor.android.sdk.prome.utils.AppUtils;
import com.lanvitor.android.sdk.prome.utils.UpgradeFileUtils;
import com.lanvitor.testing.MainLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeSdkTest {

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        // config is replaced in every setUp, so entries such as the ignored activity added by one
        // test do not carry over to the next.
        UpgradeSdk.config = new UpgradeSdk.ConfigBuilder().setShowNotification(false).setAppId("shanmai");
        // the update server can't be had: the client's own interceptor sends its requests here
        final HttpUrl local = server.url("/");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(request.url().newBuilder()
                    .scheme("http").host(local.host()).port(local.port()).build()).build());
        }).build();
        // initWithSource is given the rewriting client through HttpPolicyFactory, so every check
        // and download goes to the local server.
        UpgradeSdk.initWithSource(app, new HttpPolicyFactory(client));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // FileProvider keeps each authority's roots, which are this test's folders
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Builds the update JSON as the server or a push sends it, with the version fixed at "2.0" and
     * a fixed copy text. The tests expect the strategy string to map to 1 for FORCE and 2 for
     * ADVICE in getUpgradeStrategy.
     */
    private static String model(boolean needUpgrade, String strategy, String url, String md5) {
        return "{\"needUpgrade\":" + needUpgrade + ",\"upgradeStrategy\":\"" + strategy + "\",\"newVersionCode\":\"2.0\","
                + "\"newVersionName\":\"2.0\",\"downloadUrl\":\"" + url + "\",\"newMd5\":\"" + md5 + "\","
                + "\"upgradeCopy\":\"Faster pages\"}";
    }

    /** The started activities that no nextPrompt has taken yet, oldest first. */
    private final List<Intent> started = new ArrayList<>();

    /** Runs the main looper until the SDK starts DefaultPromptActivity with the given type. */
    private Intent nextPrompt(final int type) throws Exception {
        // The supplier returns null until a match turns up, and MainLooper.await keeps running the
        // looper in the meantime.
        return MainLooper.await("prompt of type " + type, () -> {
            // Robolectric hands the newest first
            int oldest = started.size();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Inserting each intent at the same index turns newest-first into oldest-first:
                // with started = [A] and intents C then B arriving, C goes in at 1 to give [A, C],
                // and B goes in at 1 to give [A, B, C].
                started.add(oldest, intent);
            }
            for (Intent intent : started) {
                // An intent without the type extra reads as 0; the first intent of the wanted type
                // is removed and returned, and the others stay for later calls.
                if (intent.getIntExtra(DefaultPromptActivity.EXTRA_TYPE, 0) == type) {
                    started.remove(intent);
                    return intent;
                }
            }
            return null;
        });
    }

    private Activity showPrompt(Intent intent) {
        // setup runs create, start and resume, so the screen's views are laid out when the test
        // looks them up.
        return Robolectric.buildActivity(DefaultPromptActivity.class, intent).setup().get();
    }

    @Test
    public void forceUpgradeFromTheServerOpensTheUpgradeView() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":" + model(true, "FORCE", "http://h/app.apk", "0") + "}"));
        UpgradeSdk.checkUpdateNow();
        // A TYPE_CUSTOM prompt is expected as well as the upgrade screen; nextPrompt keeps any
        // intent it skips, so the order in which the two start does not matter.
        assertNotNull(nextPrompt(DefaultPromptActivity.TYPE_CUSTOM));
        Activity activity = showPrompt(nextPrompt(DefaultPromptActivity.TYPE_UPGRADE));
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        // The check is expected to send the configured app id as appCode, and the test app's
        // version name "1.0" as version.
        assertEquals("shanmai", request.getRequestUrl().queryParameter("appCode"));
        assertEquals("1.0", request.getRequestUrl().queryParameter("version"));
        assertEquals("发现新版本(2.0)", ((TextView) activity.findViewById(R.id.prome_upgrade_title)).getText().toString());
        assertEquals("Faster pages", ((TextView) activity.findViewById(R.id.prome_upgrade_content)).getText().toString());
        // FORCE hides the cancel button; the ADVICE push test expects the button to be visible.
        assertEquals(View.GONE, activity.findViewById(R.id.prome_upgrade_cancel).getVisibility());
        assertEquals(1, UpgradeSdk.getUpgradeInfo().getUpgradeStrategy());
    }

    /** A caller's listener that writes down what it hears. */
    private static UpgradeListener recorder(final StringBuilder heard) {
        // Each callback appends to heard, so a test can see which callback ran and, for an update,
        // its strategy number, for example "update 2" for ADVICE.
        return new UpgradeListener() {
            @Override
            public void onUpdateAvailable(UpgradeInfo upgradeInfo) {
                heard.append("update ").append(upgradeInfo.getUpgradeStrategy());
            }

            @Override
            public void onNoUpdate() {
                heard.append("none");
            }

            @Override
            public void onError() {
                heard.append("error");
            }
        };
    }

    @Test
    public void noUpdateAndHttpErrorAreToldAndReachACallersListener() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":" + model(false, "ADVICE", "u", "0") + "}"));
        UpgradeSdk.checkUpdateNow();
        // When the server reports no update, a TYPE_LATEST prompt is expected, and showing it
        // raises the toast checked below.
        showPrompt(nextPrompt(DefaultPromptActivity.TYPE_LATEST));
        assertEquals("已经是最新版", ShadowToast.getTextOfLatestToast());

        // A 500 reply is treated as a failed check, which is expected to lead to a TYPE_FAILED
        // prompt and its toast.
        server.enqueue(new MockResponse().setResponseCode(500));
        UpgradeSdk.checkUpdateNow();
        showPrompt(nextPrompt(DefaultPromptActivity.TYPE_FAILED));
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());

        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":" + model(true, "ADVICE", "u", "0") + "}"));
        final StringBuilder heard = new StringBuilder();
        UpgradeSdk.showUpgradeDialog(recorder(heard));
        // The answer is given to the caller's listener on the main looper, so await keeps the
        // looper running until heard is no longer empty.
        assertEquals("update 2", MainLooper.await("answer", () -> heard.length() == 0 ? null : heard.toString()));
    }

    @Test
    public void pushedMessageOfType99Prompts() throws Exception {
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"99\"}")
                .putExtra(JPushInterface.EXTRA_MESSAGE, model(true, "ADVICE", "http://h/app.apk", "0"));
        // The same message with msgType 1 is handed straight to onReceive and is expected to leave
        // no upgrade info behind.
        new PushReceiver().onReceive(app, new Intent(push).putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"1\"}"));
        assertNull(UpgradeSdk.getUpgradeInfo());
        // The msgType 99 message is delivered as a real broadcast, so the prompt depends on a
        // receiver registered for ACTION_MESSAGE_RECEIVED.
        app.sendBroadcast(push);
        Activity activity = showPrompt(nextPrompt(DefaultPromptActivity.TYPE_UPGRADE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prome_upgrade_cancel).getVisibility());
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Masking with 0xff turns each byte into 0..255, so every byte gives exactly two lowercase
        // hex digits and the 16-byte digest gives 32 characters.
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private Notification waitForNotification(String title) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only notification id 0 is polled, until its content title equals the given text.
        return MainLooper.await("notification " + title, () -> {
            Notification notification = shadowOf(manager).getNotification(0);
            return notification != null && title.equals(shadowOf(notification).getContentTitle().toString()) ? notification : null;
        });
    }

    @Test
    public void downloadResumesAfterACutChecksMd5AndInstallsFromTheNotification() throws Exception {
        byte[] apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) {
            // The values follow (byte)(i * 31), so the content is not uniform and bytes appended
            // at a wrong offset on resume would change the MD5.
            apk[i] = (byte) (i * 31);
        }
        String url = server.url("/files/app.apk").toString();
        // The model carries the real MD5 of apk, so the finished download passes the check.
        UpgradeSdk.showUpgradeFromUrlSilently(model(true, "ADVICE", url, md5(apk)));

        // The first response is cut part-way through the body, which leaves a partial temp file
        // and a saved byte count.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        UpgradeSdk.downloadUpdate(url, false);
        nextPrompt(DefaultPromptActivity.TYPE_TOAST);
        // The first attempt starts from nothing, so it sends no Range header.
        assertNull(server.takeRequest().getHeader("Range"));
        // the prompt comes before the task ends: its end saves the model with the bytes it got
        final String info = new File(AppUtils.getDownloadDir(), "app.apk.info").getPath();
        long soFar = MainLooper.await("saved download", () -> {
            FileDownloadModel saved = UpgradeFileUtils.readDownloadModel(info);
            return saved == null || saved.getSoFar() == 0 ? null : saved.getSoFar();
        });
        assertTrue(soFar < apk.length);
        // Resuming relies on the saved soFar being equal to the length of the temp file.
        assertEquals(soFar, new File(AppUtils.getDownloadDir(), "app.apk.temp").length());

        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Keeps only the digits of the Range header, so "bytes=40960-" gives 40960, and
                // serves a 206 reply with apk from that offset to the end.
                int from = Integer.parseInt(request.getHeader("Range").replaceAll("[^0-9]", ""));
                return new MockResponse().setResponseCode(206).setBody(new Buffer().write(apk, from, apk.length - from));
            }
        });
        UpgradeSdk.downloadUpdate(url, false);
        Notification done = waitForNotification("下载完成");
        // The second attempt is expected to ask for exactly the bytes after the ones it already
        // holds.
        assertEquals("bytes=" + soFar + "-", server.takeRequest().getHeader("Range"));
        assertEquals(apk.length, new File(AppUtils.getDownloadDir(), "app.apk").length());

        // The done notification's content intent is expected to be a TYPE_INSTALL prompt; showing
        // it starts the package installer and finishes the prompt.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(DefaultPromptActivity.TYPE_INSTALL, install.getIntExtra(DefaultPromptActivity.EXTRA_TYPE, 0));
        Activity prompt = showPrompt(install);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void badMd5DeletesTheDownload() throws Exception {
        String url = server.url("/files/bad.apk").toString();
        // The given MD5 does not match the served body, so the check after the download fails.
        UpgradeSdk.showUpgradeFromUrlSilently(model(true, "ADVICE", url, "00000000000000000000000000000000"));
        server.enqueue(new MockResponse().setBody("not the expected apk"));
        UpgradeSdk.downloadUpdate(url, false);
        Intent message = nextPrompt(DefaultPromptActivity.TYPE_TOAST_AND_CLOSE);
        assertEquals("文件校验不匹配，请尝试重新下载", message.getStringExtra(DefaultPromptActivity.EXTRA_MSG));
        // Both the final file and the temp file are expected to be deleted after a failed check.
        assertFalse(new File(AppUtils.getDownloadDir(), "bad.apk").exists());
        assertFalse(new File(AppUtils.getDownloadDir(), "bad.apk.temp").exists());
    }

    @Test
    public void downloadWithoutALengthCompletes() throws Exception {
        byte[] apk = "an apk of unknown length".getBytes("UTF-8");
        String url = server.url("/files/chunked.apk").toString();
        UpgradeSdk.showUpgradeFromUrlSilently(model(true, "ADVICE", url, md5(apk)));
        // The body is sent chunked, 8 bytes per chunk, so the reply has no Content-Length and the
        // download must finish without knowing the size in advance.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(apk), 8));
        UpgradeSdk.downloadUpdate(url, false);
        waitForNotification("下载完成");
        assertEquals(apk.length, new File(AppUtils.getDownloadDir(), "chunked.apk").length());
    }

    @Test
    public void promptScreensWithoutInfoOrWithABadFileAndNoSpace() throws Exception {
        // no upgrade info yet: the download screen closes
        Intent download = new Intent(app, DefaultPromptActivity.class).putExtra(DefaultPromptActivity.EXTRA_TYPE, DefaultPromptActivity.TYPE_DOWNLOAD);
        assertTrue(showPrompt(download).isFinishing());

        // Storing a FORCE model gives the screen its info; nextPrompt takes the upgrade prompt
        // that this starts, so it does not linger in started.
        UpgradeSdk.showUpgradeFromUrlSilently(model(true, "FORCE", "http://h/app.apk", "0"));
        nextPrompt(DefaultPromptActivity.TYPE_UPGRADE);
        Activity activity = showPrompt(download);
        // The completion broadcast names a file other than the expected download, so the screen is
        // expected to stay open with its upgrade-now button.
        android.support.v4.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(DefaultPromptActivity.ACTION_DOWNLOAD)
                .putExtra(DefaultPromptActivity.EXTRA_DOWNLOAD_ACTION_TYPE, DefaultPromptActivity.DOWNLOAD_COMPLETE)
                .putExtra(DefaultPromptActivity.EXTRA_DOWNLOAD_FILE, new File(app.getCacheDir(), "other.apk").getPath()));
        // Idling the main looper delivers the local broadcast before the checks below run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.prome_upgrade_now));

        // The no-space screen's button is expected to open the internal storage settings.
        Activity noSpace = showPrompt(new Intent(download).putExtra(DefaultPromptActivity.EXTRA_TYPE, DefaultPromptActivity.TYPE_NO_SPACE));
        noSpace.findViewById(R.id.prome_no_space_manager_btn).performClick();
        assertEquals(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(noSpace).getNextStartedActivity().getAction());
    }

    @Test
    public void aCancelledCheckTellsTheCallerNothing() {
        final UpgradeListener[] given = new UpgradeListener[1];
        final StringBuilder heard = new StringBuilder();
        // The source lambda saves the inner listener in given, so the test can answer after cancel
        // has been called; the caller's recorder is expected to hear nothing.
        UpgradeChecker checker = new UpgradeChecker(listener -> given[0] = listener, recorder(heard));
        checker.check();
        checker.cancel();
        given[0].onNoUpdate();
        assertEquals("", heard.toString());
    }

    public static class IgnoredActivity extends Activity {
    }

    @Test
    public void ignoredActivityDisallowsUpgrade() {
        UpgradeSdk.config.addIgnoredActivity(IgnoredActivity.class);
        Robolectric.buildActivity(Activity.class).setup();
        // isUpgradeAllowed is expected to follow the activity set up most recently: a plain one
        // allows upgrades and the ignored one does not.
        assertTrue(UpgradeSdk.isUpgradeAllowed());
        Robolectric.buildActivity(IgnoredActivity.class).setup();
        assertFalse(UpgradeSdk.isUpgradeAllowed());
        UpgradeSdk.showUpgradeFromUrlSilently(model(true, "ADVICE", "http://h/app.apk", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        // While the ignored activity is in front, the silent show starts no prompt activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
