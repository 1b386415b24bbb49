package com.lanvitor.apps.shanmai.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvitor.android.webview.ResourceIds;
import com.lanvitor.android.webview.TowerConfig;
import com.lanvitor.android.webview.TowerFragment;
import com.lanvitor.android.webview.helper.H5UpdateManager;
import com.lanvitor.segment.titlebar.TitleBar;
import com.lanvitor.testing.MainLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class TowerActivityTest {

    private static final String PAGE = "file:///android_asset/index.html";

    private TowerActivity activity;
    private TowerFragment fragment;
    private WebView webView;
    /**
     * Taken from the WebView's shadow in setUp; every page message goes through this client.
     */
    private WebViewClient client;

    @Before
    public void setUp() {
        // The title comes from this singleton, which outlives the test; it is set before the build
        // and cleared in tearDown so it never leaks into other tests.
        TowerConfig.getInstance().setTitle("Tower");
        ActivityController<TowerActivity> controller = Robolectric.buildActivity(TowerActivity.class,
                new Intent().putExtra("url", PAGE)).setup();
        activity = controller.get();
        fragment = (TowerFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        webView = fragment.getWebView(activity);
        client = shadowOf(webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        TowerConfig.getInstance().setTitle(null);
    }

    /** The page sends a message the way the jockey stand-in receives one. */
    private void pageSends(String type, int id, String json) {
        assertTrue(client.shouldOverrideUrlLoading(webView, "jockey://" + type + "/" + id + "?" + Uri.encode(json)));
    }

    private String lastScript() {
        // Replies are posted to the main looper, so it is idled before reading; each reply is
        // loaded as a javascript: URL, so the last loaded URL is the latest reply.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void titleBarFollowsTowerConfigAndBackWalksHistory() {
        // No reply has been sent yet, so the last load is still the page itself.
        assertEquals(PAGE, lastScript());
        TitleBar bar = (TitleBar) activity.findViewById(ResourceIds.ViewIds.x_titlebar);
        assertNotNull(bar.getNavigationView());
        assertEquals(View.VISIBLE, bar.getCloseView().getVisibility());
        boolean titled = false;
        // The title may sit in any child, so every TextView is checked for the configured text.
        for (int i = 0; i < bar.getChildCount(); i++) {
            titled |= bar.getChildAt(i) instanceof TextView && "Tower".equals(((TextView) bar.getChildAt(i)).getText().toString());
        }
        assertTrue(titled);

        // The right bar opens a sheet with a list and a cancel button, and cancel must dismiss it.
        bar.getRightBar().performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(sheet.findViewById(ResourceIds.ViewIds.recy_up));
        sheet.findViewById(ResourceIds.ViewIds.tv_btn_cancel).performClick();
        assertFalse(sheet.isShowing());

        // -2 is WebViewClient's host-lookup error code; its description must appear exactly once
        // in the fragment's view.
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        java.util.ArrayList<View> shown = new java.util.ArrayList<>();
        fragment.getView().findViewsWithText(shown, "net::ERR_NAME_NOT_RESOLVED", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());

        fragment.loadPage("file:///android_asset/second.html");
        // Back steps through the WebView's history while it can, and finishes the activity only
        // when it cannot.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPopsAPushedTowerFragmentBeforeItFinishes() {
        TowerFragment pushed = TowerFragment.newInstance(PAGE);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pushed).addToBackStack(null).commit();
        // The commit is posted, so the looper runs it before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // The first back pops the pushed fragment; only the second one finishes the activity.
        activity.onBackPressed();
        assertFalse(pushed.isAdded());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertBridgeShowsADialogAndAnswersTheButton() {
        pageSends("AlertBridge", 7, "{\"title\":\"T\",\"message\":\"M\",\"cancel\":\"No\",\"other\":\"Yes\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button answers message 7 with action 1. The JSON is string-escaped inside
        // the script, so its quotes appear as \".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("javascript:Jockey.triggerCallback(\"7\", \"{\\\"action\\\":1}\")", lastScript());
    }

    @Test
    public void capturePicReachesTheImageBridgeAndItsResultThePage() {
        pageSends("CapturePicBridge", 3, "{\"maxPicCount\":1}");
        // The picture bridge asks for content through a result request; the result's data URI is
        // sent back in a pics array.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1")));
        // JSON encoders may write / as \/, so that escape is undone before matching.
        assertTrue(lastScript(), lastScript().replace("\\/", "/").contains("\\\"pics\\\":[\\\"content://pics/1\\\"]"));
    }

    @Test
    public void shareBridgesSendAndFillTheShareSheet() {
        pageSends("H5SingleShareBridge", 1, "{\"sharetype\":2,\"title\":\"Car\",\"content\":\"Nice\",\"url\":\"http://h/car\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharetype 2 starts a chooser wrapping a SEND intent whose text is the content, a space
        // and the url.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Nice http://h/car", send.getStringExtra(Intent.EXTRA_TEXT));

        // This bridge first asks the page for its share data by triggering shareBridge. The page's
        // callback message then fills the share sheet with one item, and the reply goes to the
        // original message 2.
        pageSends("H5ShareBridge", 2, "{}");
        assertTrue(lastScript(), lastScript().startsWith("javascript:Jockey.trigger(\"shareBridge\", 1,"));
        pageSends("callback", 1, "{\"title\":\"Sale\",\"content\":\"Cheap\",\"url\":\"http://h/sale\"}");
        assertEquals(1, fragment.getShareAdapter().getItemCount());
        assertTrue(lastScript(), lastScript().startsWith("javascript:Jockey.triggerCallback(\"2\"") && lastScript().contains("Sale"));
    }

    @Test
    public void utilityAndNativeBridgesAnswerThePage() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        location.setTime(1000);
        // The bridge reads the enabled GPS provider's last known location, so both coordinates
        // must appear in the reply.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        pageSends("GPSBridge", 1, "{}");
        assertTrue(lastScript(), lastScript().contains("31.23") && lastScript().contains("121.47"));

        pageSends("MapBridge", 2, "{\"keyword\":\"People Square\"}");
        // The keyword becomes a geo query with its space encoded as %20.
        assertEquals("geo:0,0?q=People%20Square", shadowOf(activity).getNextStartedActivity().getDataString());

        pageSends("JockeyVersionBridge", 3, "{}");
        // The reply carries an H5JockeyVersion field starting with 1, with each quote escaped
        // inside the script.
        assertTrue(lastScript(), lastScript().contains("H5JockeyVersion\\\":\\\"1"));

        pageSends("appInfo", 4, "{}");
        // The app info reply carries the app name.
        assertTrue(lastScript(), lastScript().contains("Shanmai"));
        pageSends("closePage", 5, "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadH5HandlerUnzipsThePackageAndReloadsFromFiles() throws Exception {
        // An in-memory zip with a single index.html entry, served once by the mock server.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>updated</html>".getBytes("UTF-8"));
            out.closeEntry();
        }
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip.toByteArray())));
        server.start();
        try {
            // a page from elsewhere may not replace the app's pages
            fragment.loadPage("http://localhost/elsewhere.html");
            // The request from the outside page is refused without a dialog; the final request
            // count of 1 shows it never reached the server.
            pageSends("DownLoadH5Handler", 1, "{\"url\":\"" + server.url("/h5.zip") + "\"}");
            assertNull(ShadowDialog.getLatestDialog());

            fragment.loadPage(PAGE);
            pageSends("DownLoadH5Handler", 1, "{\"url\":\"" + server.url("/h5.zip") + "\"}");
            // The unzipped page lands in the app's files directory and is reloaded from there.
            String expected = "file://" + activity.getFilesDir().getAbsolutePath() + "/index.html";
            // the download runs on its own thread and hands its end to the main looper
            MainLooper.await("reload of " + expected, () -> expected.equals(lastScript()));
            assertEquals(expected, lastScript());
            assertTrue(new java.io.File(activity.getFilesDir(), "index.html").exists());
            assertTrue(H5UpdateManager.getInstance(activity).isUpdated());
            // Only the second, allowed request reached the server.
            assertEquals(1, server.getRequestCount());
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            server.shutdown();
        }
    }
}
