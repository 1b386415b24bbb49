/*
 * Exercises the utilities package under Robolectric: a scoped container keyed by type tokens, a
 * toast helper with pluggable view adapters, user-agent and package readers over a faked package
 * manager, and a tracker of foreground activities. These keep process-wide static state. Each test
 * first resets what it relies on: the Counter tally, the Toaster adapter, the UserAgent cache and
 * the tracker's installed callbacks. It then undoes what it leaves behind.
 */
package com.lanvitor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitor.android.utils.packages.AppPackage;
import com.lanvitor.android.utils.packages.UserAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Counts constructions, so the test can tell when the container really builds an instance
     * rather than handing back one it already holds.
     */
    public static class Counter {
        /**
         * Static and shared across tests, so it must be zeroed before any count is asserted.
         */
        static int created;

        public Counter() {
            created++;
        }
    }

    @Test
    public void scopedContainerLoadsLazilyAndKeysByType() {
        ScopedContainer container = ScopedContainer.getInstance("test");
        TypeToken2<List<String>> listType = new TypeToken2<List<String>>() {
        };
        // A token rebuilt from the captured generic type must equal the anonymous-subclass token,
        // so either form can key the same binding.
        assertEquals(TypeToken2.of(listType.getType()), listType);
        assertEquals("java.util.List<java.lang.String>", listType.toString());

        Counter.created = 0;
        // Registering only records the type: the null return and the zero count show that nothing
        // is built yet.
        assertNull(container.register(TypeToken2.of(Counter.class)));
        assertEquals(0, Counter.created);
        // The first peek through a token builds the instance; every later read must return that
        // same object, which the count of 1 confirms.
        Counter counter = container.peek(TypeToken2.of(Counter.class));
        assertSame(counter, container.get(Counter.class));
        // peek by class or type only reads the binding
        assertSame(counter, container.peek(Counter.class));
        assertSame(counter, container.peek((java.lang.reflect.Type) Counter.class));
        assertSame(counter, container.get(Counter.class));
        assertEquals(1, Counter.created);

        String bound = "bound";
        container.bind(bound);
        assertSame(bound, container.get(String.class));
        assertEquals(2, container.size());

        // Drain hands back both instances but keeps the registrations, so the next peek builds a
        // fresh Counter.
        assertEquals(2, container.drain().size());
        Counter reloaded = container.peek(TypeToken2.of(Counter.class));
        assertNotSame(counter, reloaded);
        // Remove returns the instance and forgets the registration too, so a later peek yields
        // null instead of building again.
        assertSame(reloaded, container.remove(TypeToken2.of(Counter.class)));
        assertNull(container.peek(TypeToken2.of(Counter.class)));

        final Counter provided = new Counter();
        // A provider token resolves by calling the provider, so get returns exactly the object it
        // supplies.
        container.register(TypeToken2.ofProvider(new Provider<Counter>() {
            @Override
            public Counter get() {
                return provided;
            }
        }));
        assertSame(provided, container.get(Counter.class));

        container.destroy();
        // After destroy, the same scope name yields a new container.
        assertNotSame(container, ScopedContainer.getInstance("test"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void providerOfWrongTypeFails() {
        // The provider claims Integer but supplies a String; the exception may come from building
        // the token or from get, and the test accepts either.
        TypeToken2.ofProvider(Integer.class, new Provider<Object>() {
            @Override
            public Object get() {
                return "text";
            }
        }).get();
    }

    @Test
    public void toasterShowsForItsDurationWithTheAdapterView() {
        Toaster.init(RuntimeEnvironment.getApplication());
        // Null selects the default adapter, whose view is a TextView holding the text.
        Toaster.setAdapter(null);
        Toaster.ToastBuilder builder = Toaster.config("hello");
        Toaster.ToastDisplay display = builder.toToast();
        display.show();
        assertTrue(display.isShowing());
        assertEquals("hello", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Advancing the main looper by 2.5 s must be enough for the toast's duration to run out.
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(display.isShowing());

        final List<String> made = new ArrayList<>();
        Toaster.setAdapter(new Toaster.ToastAdapter<Toaster.ToastBuilder>() {
            @Override
            public Toaster.ToastBuilder createConfig() {
                return new Toaster.ToastBuilder(this);
            }

            @Override
            public android.view.View createView(Toaster.ToastBuilder config) {
                made.add(config.getText().toString());
                return new TextView(RuntimeEnvironment.getApplication());
            }
        });
        Toaster.show("custom");
        // Restores the default adapter at once, so the icon check below and later tests get the
        // plain TextView.
        Toaster.setAdapter(null);
        assertEquals(Collections.singletonList("custom"), made);

        Toaster.showWithIcon(null, android.R.drawable.ic_dialog_info);
        // Index 1 of the compound drawables is the top one, where the icon must land.
        assertNotNull(((TextView) ShadowToast.getLatestToast().getView()).getCompoundDrawables()[1]);
        Toaster.ToastDisplay.cancelCurrent();
    }

    static final String CERT = "MIIBLzCB1aADAgECAggb9x2PRAEW7TAKBggqhkjOPQQDAjAMMQowCAYDVQQDEwF0MB4XDTI2MTIxNTE2NDUw"
            + "OFoXDTM2MTIxMjE2NDUwOFowDDEKMAgGA1UEAxMBdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABFRtRlr/I2Wl"
            + "hwDC4CNhuPCdzzFQDnyNMiqxHHe/fofxOl8wudiDOrGcIvM8XGN4r1xbLVEkxSguBN0DbpQHEyOjITAfMB0GA1Ud"
            + "DgQWBBTGRl32mxV9HHQnBbQN90rWDPlyHzAKBggqhkjOPQQDAgNJADBGAiEAq47MvsJ78EZard9s5LLoDg7c4Go3"
            + "DJx58ix2PbUR7kYCIQCunODL3bvrCyoYarNRf5Mq4RIjctHiWalmqMEQ8TP5gw==";

    @Test
    public void userAgentAndAppPackageReadInstalledPackages() {
        Application app = RuntimeEnvironment.getApplication();
        // A fake installed package with a version name, a version code and one signing certificate
        // decoded from CERT.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionName = "6.5.3";
        weChat.versionCode = 1020;
        weChat.signatures = new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        shadowOf(app.getPackageManager()).installPackage(weChat);

        UserAgent.init(app, "Shanmai", "1.0");
        // Drops any agent cached by an earlier call, so the package just installed is seen.
        UserAgent.resetCache();
        // The base agent is space-separated name/value tokens, and checking membership keeps the
        // test independent of their order. The version token joins name and code: "6.5.3" + "." +
        // 1020 gives 6.5.3.1020.
        List<String> parts = Arrays.asList(UserAgent.getBaseAgent().split(" "));
        assertTrue(parts.toString(), parts.containsAll(Arrays.asList(
                "Platform/Android", "AppName/Shanmai", "AppVersion/1.0", "WeChatVersion/6.5.3.1020")));
        // Only one package is installed, so no token for an uninstalled app may appear.
        assertFalse(parts.toString(), parts.toString().contains("AlipayVersion"));
        assertTrue(UserAgent.getUserAgent().endsWith(" " + UserAgent.getBaseAgent()));

        AppPackage pkg = AppPackage.tryGetPackage("com.tencent.mm", 0);
        // One certificate gives one fingerprint, written as 40 uppercase hex digits without
        // separators.
        assertEquals(Collections.singletonList("A92C033A58A4F4931AC42876C4116F43FFCCD23B"), pkg.getCertificateSha1s());
        assertNull(AppPackage.forPackageName("com.eg.android.AlipayGphone"));
    }

    @Test
    public void foregroundTrackerReportsVisibilityAndCurrentActivity() throws Exception {
        // installed once per process: forget the application of an earlier test
        java.lang.reflect.Field installed = ForegroundTracker.class.getDeclaredField("callbacks");
        // The field is private and static, so reflection clears it; otherwise install could stay
        // bound to an earlier test's application.
        installed.setAccessible(true);
        installed.set(null, null);
        final List<String> events = new ArrayList<>();
        ForegroundTracker.ForegroundListener listener = new ForegroundTracker.ForegroundListener() {
            @Override
            public void onVisibilityChanged(boolean isInBackground, Activity activity) {
                events.add(isInBackground ? "background" : "foreground");
            }
        };
        ForegroundTracker.install(RuntimeEnvironment.getApplication(), listener);
        try {
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            // The second activity is only started, not resumed, so one activity stays visible
            // while the first pauses and stops.
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
            first.pause().stop();
            // With the second still started, the app stays in the foreground and the second is the
            // current activity.
            assertSame(second.get(), ForegroundTracker.getCurrentActivity());
            assertFalse(ForegroundTracker.isInBackground());
            second.stop();
            // Once the last started activity stops, the app counts as in the background and no
            // activity is current.
            assertTrue(ForegroundTracker.isInBackground());
            assertNull(ForegroundTracker.getCurrentActivity());
        } finally {
            // The listeners are held statically; removing this one keeps it from collecting events
            // in later tests.
            ForegroundTracker.removeListener(listener);
        }
        // Exactly one event each way: the first activity stopping while the second is started
        // raises none.
        assertEquals("[foreground, background]", events.toString());
    }
}
