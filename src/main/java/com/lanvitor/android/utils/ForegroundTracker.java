/*
 * Tracks whether any activity of the app is started, and which one started last, by registering
 * one set of activity lifecycle callbacks on the Application. The static methods all delegate to a
 * single callbacks object that only install creates, so install must run before addListener,
 * removeListener, isInBackground or getCurrentActivity. A started count moves the app to the
 * foreground on its 0-to-1 step and to the background on its 1-to-0 step, and each of these steps
 * notifies every registered listener.
 */
package com.lanvitor.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 获取当前app是否处于前台
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ForegroundTracker {
    /**
     * 使用官方提供的ActivityLifecycleCallbacks监听前后台
     */
    private static ForegroundCallbacks callbacks = null;

    public static void install(Application application) {
        // Repeated installs are ignored, so a second call or a second Application never registers
        // a second set of callbacks.
        if (null == callbacks) {
            callbacks = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static void install(Application application, ForegroundListener listener) {
        install(application);
        addListener(listener);
    }

    public static void addListener(ForegroundListener listener) {
        if (null != listener) {
            // Duplicates are not checked, so a listener added twice is notified twice per change.
            callbacks.listeners.add(listener);
        }
    }

    public static void removeListener(ForegroundListener listener) {
        if (null != listener) {
            callbacks.listeners.remove(listener);
        }
    }

    public static boolean isInBackground() {
        return callbacks.isInBackground();
    }

    public static Activity getCurrentActivity() {
        final WeakReference<Activity> current = callbacks.currentActivity;
        // The activity is held weakly, so this returns null once it has been collected, or after
        // it stopped without another activity starting since.
        return current == null ? null : current.get();
    }

    private ForegroundTracker() {
        throw new UnsupportedOperationException();
    }

    private static final class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Weak so the tracker does not keep a finished activity alive; onActivityStopped clears it
         * only when the stopped activity is the one held.
         */
        WeakReference<Activity> currentActivity;
        final AtomicInteger startedCount = new AtomicInteger(0);
        final List<ForegroundListener> listeners = new ArrayList<ForegroundListener>();

        boolean isInBackground() {
            return startedCount.get() == 0;
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override public void onActivityStarted(Activity activity) {
            currentActivity = new WeakReference<Activity>(activity);
            // Only the first start after a zero count notifies, with isInBackground false. For
            // example, A starts (count 1, notify), then B starts (count 2, silent, current becomes
            // B).
            if (startedCount.incrementAndGet() == 1) {
                for (ForegroundListener listener : listeners) {
                    // Each listener is guarded so that one throwing listener does not stop the
                    // others from being told.
                    try {
                        listener.onVisibilityChanged(false, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override public void onActivityResumed(Activity activity) {
        }

        @Override public void onActivityPaused(Activity activity) {
        }

        @Override public void onActivityStopped(Activity activity) {
            if (currentActivity != null) {
                final Activity oldActivity = currentActivity.get();
                // Compared by identity, so if B started before A stopped, A's stop leaves B as
                // current.
                if (oldActivity == activity) {
                    currentActivity = null;
                }
            }

            // Continuing the example, A stops (count 1, silent), then B stops (count 0), and
            // listeners get isInBackground true with B.
            if (startedCount.decrementAndGet() == 0) {
                for (ForegroundListener listener : listeners) {
                    try {
                        listener.onVisibilityChanged(true, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override public void onActivityDestroyed(Activity activity) {
        }
    }

    public interface ForegroundListener {
        void onVisibilityChanged(boolean isInBackground, Activity activity);
    }
}
