/*
 * Default PromptListener that shows every prompt by starting DefaultPromptActivity in a new task,
 * with a type code and an optional message. Its lifecycle callbacks track the most recently
 * resumed activity, skipping the prompt activity itself. isUpgradeAllowed asks UpgradeSdk.config
 * whether that tracked screen permits prompts. show checks this first and silently drops the
 * prompt when it is denied. Tracking only happens after the object from getLifecycleCallbacks is
 * registered with the application.
 */
package com.lanvitor.android.sdk.prome.prompt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lanvitor.android.sdk.prome.UpgradeSdk;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;

import java.lang.ref.WeakReference;

/**
 * 通过 DefaultPromptActivity 展示各种提示；当前界面被配置为忽略时不提示。
 */
public class DefaultPrompter implements PromptListener {

    /**
     * Weak, so a tracked activity can still be garbage-collected. It starts empty, and an empty
     * reference counts as allowed.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Skipping the prompt activity keeps the check tied to the app screen underneath it.
            if (!(activity instanceof DefaultPromptActivity)) {
                current = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is the tracked one; destroying another
            // screen leaves the tracked activity in place.
            if (current.get() == activity) {
                current = new WeakReference<>(null);
            }
        }
    };

    private void show(int type, String message) {
        if (!isUpgradeAllowed()) {
            return;
        }
        Intent intent = new Intent(UpgradeSdk.getContext(), DefaultPromptActivity.class);
        // NEW_TASK lets the start succeed from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DefaultPromptActivity.EXTRA_TYPE, type);
        intent.putExtra(DefaultPromptActivity.EXTRA_MSG, message);
        UpgradeSdk.getContext().startActivity(intent);
    }

    @Override
    public void showPreparing() {
        show(DefaultPromptActivity.TYPE_CUSTOM, null);
    }

    @Override
    public void showUpgrade(UpgradeInfo upgradeInfo) {
        // A null info means the app is already the latest version and maps to the latest-version
        // screen. Forced updates reuse the plain upgrade type.
        show(upgradeInfo == null ? DefaultPromptActivity.TYPE_LATEST : DefaultPromptActivity.TYPE_UPGRADE, null);
    }

    @Override
    public void showError() {
        show(DefaultPromptActivity.TYPE_FAILED, null);
    }

    @Override
    public void showForceUpdate(UpgradeInfo upgradeInfo) {
        show(DefaultPromptActivity.TYPE_UPGRADE, null);
    }

    @Override
    public void showMessage(String message, boolean close) {
        show(close ? DefaultPromptActivity.TYPE_TOAST_AND_CLOSE : DefaultPromptActivity.TYPE_TOAST, message);
    }

    @Override
    public void onPaused() {
        show(DefaultPromptActivity.TYPE_WIFI_HINT, null);
    }

    @Override
    public void onCancelled() {
        show(DefaultPromptActivity.TYPE_NO_SPACE, null);
    }

    @Override
    public boolean isUpgradeAllowed() {
        Activity activity = current.get();
        return activity == null || UpgradeSdk.config.isActivityEnabled(activity.getClass());
    }

    @Override
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return callbacks;
    }
}
