/*
 * Covers SdkManager setup and the shared pieces around it: metadata and version read at init,
 * EnvUrlConfig's choice of URL, account event dispatch, and BaseActivity's chain of activity
 * callbacks. The public static init is also called by other tests to set up SdkManager with CONFIG
 * before they use code that needs it. Each call initialises again with the given build type, which
 * the URL test relies on.
 */
package com.lanvitor.android.sdk.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {

    /**
     * A single shared instance, so assertSame can check that the provider hands back this exact
     * object.
     */
    static final SdkConfig CONFIG = new SdkConfig("id", "key", "secret", "name");

    public static void init(BuildType buildType) {
        SdkManager.init(RuntimeEnvironment.getApplication(), buildType, new SdkManager.ConfigProvider() {
            @Override
            public SdkConfig getConfig() {
                return CONFIG;
            }
        });
    }

    @Test
    public void initReadsManifestMetaDataAndVersion() {
        init(BuildType.TEST);
        SdkContext context = SdkManager.getContext();
        // Scheme, app name and version are expected to come from the test app's manifest metadata
        // and package info.
        assertEquals("shanmai", context.getScheme());
        assertEquals("Shanmai", context.getAppName());
        assertEquals(1, context.getVersionCode());
        assertEquals("1.0", context.getVersionName());
        assertSame(CONFIG, SdkManager.getConfigProvider().getConfig());
        assertTrue(CONFIG.isValid());
        assertFalse(SdkConfig.EMPTY.isValid());
    }

    @Test(expected = IllegalStateException.class)
    public void missingRequiredMetaDataFails() {
        // When required is true, a missing key is expected to throw IllegalStateException.
        SdkUtils.getMetaData(RuntimeEnvironment.getApplication(), "no.such.key", true);
    }

    @Test
    public void envUrlFollowsBuildTypeOverrideAndForceHttp() {
        EnvUrlConfig.EnvUrlConfigBuilder builder = new EnvUrlConfig.EnvUrlConfigBuilder()
                .setDevUrl("dev.example").setTestUrl("https://test.example ")
                .setPreUrl("https://pre.example").setProdUrl("https://prod.example");
        init(BuildType.TEST);
        assertEquals("https://test.example", builder.build().getUrl());
        init(BuildType.DEV);
        assertEquals("http://dev.example", builder.build().getUrl());
        init(BuildType.PROD);
        assertEquals("http://prod.example", builder.setForceHttp(true).build().getUrl());
        // forceHttp is still set on the builder, so the override URL is also downgraded to http.
        assertEquals("http://other.example", builder.setOverrideUrl("https://other.example").build().getUrl());
    }

    @Test
    public void accountEventsReachListeners() {
        final List<String> events = new ArrayList<>();
        AccountListenerRegistry.AccountListener listener = new AccountListenerRegistry.AccountListener() {
            @Override
            public void onLogin(SdkConfig config, boolean succeeded) {
                events.add("login " + succeeded);
            }

            @Override
            public void onLogout(SdkConfig config, boolean succeeded) {
                events.add("logout " + succeeded);
            }
        };
        SdkManager.getAccountListenerRegistry().addListener(listener);
        SdkManager.getAccountEventDispatcher().dispatchLogin(CONFIG, true);
        SdkManager.getAccountEventDispatcher().dispatchLogout(CONFIG, false);
        // Once the listener is removed, the third dispatch is not recorded, so only two events
        // appear.
        SdkManager.getAccountListenerRegistry().removeListener(listener);
        SdkManager.getAccountEventDispatcher().dispatchLogin(CONFIG, true);
        assertEquals("[login true, logout false]", events.toString());
    }

    public static class PlainActivity extends BaseActivity {
        /**
         * Set only when onKeyDown runs, which shows whether a key got past the callbacks to the
         * activity.
         */
        boolean keySeen;

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            keySeen = true;
            return true;
        }
    }

    @Test
    public void baseActivityHandsEventsToCallbacksInOrder() {
        final List<String> events = new ArrayList<>();
        ActivityCallbacks.ActivityCallback recorder = new Recorder("second", events, false);
        ActivityCallbacks.ActivityCallback consumer = new Recorder("first", events, true);
        ActivityCallbacks.register(recorder);
        // registerFirst puts consumer ahead of recorder even though it is registered later; the
        // names "first" and "second" give the expected call order.
        ActivityCallbacks.registerFirst(consumer);
        try {
            ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
            PlainActivity activity = controller.get();
            // KEYCODE_A (29) is consumed by the first callback: dispatch returns true, the second
            // callback never sees it, and onKeyDown does not run.
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
            assertFalse(activity.keySeen);
            // KEYCODE_B (30) passes both callbacks and reaches onKeyDown.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
            assertTrue(activity.keySeen);
            controller.destroy();
        } finally {
            // Callbacks are registered statically, so they are removed in finally to keep them
            // from recording activities in later tests.
            ActivityCallbacks.unregister(recorder);
            ActivityCallbacks.unregister(consumer);
        }
        // Create and destroy reach both callbacks in order, key 29 stops at "first", and key 30
        // reaches both.
        assertEquals("[first create, second create, first key 29, first key 30, second key 30,"
                + " first destroy, second destroy]", events.toString());
    }

    /** Records each event; the consuming one swallows KEYCODE_A. */
    static class Recorder implements ActivityCallbacks.ActivityCallback {
        final String name;
        final List<String> events;
        final boolean consumeA;

        Recorder(String name, List<String> events, boolean consumeA) {
            this.name = name;
            this.events = events;
            this.consumeA = consumeA;
        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            events.add(name + " create");
        }

        @Override
        public void onDestroy(Activity activity) {
            events.add(name + " destroy");
        }

        @Override
        public void onNewIntent(Activity activity, Intent newIntent) {
        }

        @Override
        public MotionEvent onDispatchTouchEvent(Activity activity, MotionEvent event) {
            return event;
        }

        @Override
        public KeyEvent onDispatchKeyEvent(Activity activity, KeyEvent event) {
            events.add(name + " key " + event.getKeyCode());
            // Returning null consumes the event; returning it passes it on to the next callback
            // and then the activity.
            return consumeA && event.getKeyCode() == KeyEvent.KEYCODE_A ? null : event;
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }
    }
}
