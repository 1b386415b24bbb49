/*
 * Runs an update check through a CheckPolicy and routes its result in one of two modes, chosen by
 * the constructor. With a caller's UpgradeListener, results pass unchanged through
 * CancellableListener. With a PromptConfig, ListenerBridge first stores any new version info on
 * disk and then drives the matching prompt. Both wrappers read the shared cancelled flag before
 * forwarding, so cancel() only silences callbacks and does not stop the policy's own work. The
 * flag is never reset, so once cancelled, every later check() on this instance stays silent too.
 */
package com.lanvitor.android.sdk.prome.a;

import android.support.annotation.NonNull;

import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.prompt.PromptConfig;
import com.lanvitor.android.sdk.prome.utils.AppUtils;
import com.lanvitor.android.sdk.prome.utils.UpgradeFileUtils;

/**
 *
 * 更新检查
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UpgradeChecker {

    private CheckPolicy policy;
    private UpgradeListener listener;
    // Set only by the prompt constructor and left null in listener mode, which is how check()
    // tells the two modes apart.
    private PromptConfig promptHandler;
    // Volatile because cancel() and the result callbacks may run on different threads.
    private volatile boolean cancelled = false;

    /**
     * 构造函数
     *
     * @param policy   检查策略
     * @param listener 检查回调监听器
     */
    public UpgradeChecker(@NonNull CheckPolicy policy, @NonNull UpgradeListener listener) {
        this.policy = policy;
        this.listener = new CancellableListener(listener);
        if (policy == null) {
            throw new IllegalArgumentException("checkPolicy can`t be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("checkListener can`t be null");
        }
    }

    /**
     * 构造函数
     *
     * @param policy        检查策略
     * @param promptHandler 更新提示框管理
     */
    public UpgradeChecker(@NonNull CheckPolicy policy, @NonNull PromptConfig promptHandler) {
        this.policy = policy;
        this.promptHandler = promptHandler;
        this.listener = new ListenerBridge();

        if (policy == null) {
            throw new IllegalArgumentException("checkPolicy can`t be null");
        }
        if (promptHandler == null) {
            throw new IllegalArgumentException("promptHandler can`t be null");
        }
    }

    /**
     * 检查更新
     */
    public void check() {
        if (promptHandler != null) {
            // The preparing prompt is shown before the policy starts, so a policy that answers
            // synchronously, such as JsonCheckPolicy, follows it at once with the result prompt.
            promptHandler.showPreparing();
        }
        policy.check(listener);
    }

    /**
     * 取消更新检查
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Hands the result on to the caller's listener unless the check was cancelled.
     */
    private class CancellableListener implements UpgradeListener {
        private final UpgradeListener listener;

        CancellableListener(UpgradeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onUpdateAvailable(@NonNull UpgradeInfo upgradeInfo) {
            if (!cancelled) listener.onUpdateAvailable(upgradeInfo);
        }

        @Override
        public void onNoUpdate() {
            if (!cancelled) listener.onNoUpdate();
        }

        @Override
        public void onError() {
            if (!cancelled) listener.onError();
        }
    }

    /**
     * 更新检查监听器的再次一封装:
     *
     * 与{@link UpgradeListener}的不同点：
     * 1，检查到新版本之后会直接保存新版本信息到本地
     * 2，自动根据检查结果选择不同的{@link PromptConfig}回调
     */
    private class ListenerBridge implements UpgradeListener {

        @Override
        public void onUpdateAvailable(@NonNull UpgradeInfo upgradeInfo) {
            if (cancelled) return;
            // Storing must succeed before the upgrade prompt is shown; a failed save is reported
            // as an error instead.
            boolean saved = UpgradeFileUtils.saveUpgradeInfo(upgradeInfo, AppUtils.getUpgradeInfoPath());
            if (saved) {
                promptHandler.showUpgrade(upgradeInfo);
            } else {
                promptHandler.showError();
            }
        }

        @Override
        public void onNoUpdate() {
            // 如果没有更新，提醒是最新版本
            if (cancelled) return;
            promptHandler.showUpgrade(null);
        }

        @Override
        public void onError() {
            if (cancelled) return;
            promptHandler.showError();
        }
    }
}
