package com.lanvitor.android.sdk.prome.prompt;

import android.app.Application;

import com.lanvitor.android.sdk.prome.model.UpgradeInfo;

/**
 * 更新提示器：展示检查、新版本、下载中的各种提示
 */
public interface PromptListener {

    /**
     * 正在检查更新
     */
    void showPreparing();

    /**
     * 检查结果
     *
     * @param upgradeInfo 新版本信息，为 null 时表示已经是最新版
     */
    void showUpgrade(UpgradeInfo upgradeInfo);

    /**
     * 检查更新失败
     */
    void showError();

    /**
     * 强制更新时再次提示更新
     */
    void showForceUpdate(UpgradeInfo upgradeInfo);

    /**
     * 提示一条消息
     *
     * @param close 提示后是否关闭提示界面
     */
    void showMessage(String message, boolean close);

    /**
     * 仅 Wi-Fi 下载时网络不是 Wi-Fi，下载暂停
     */
    void onPaused();

    /**
     * 存储空间不足，下载取消
     */
    void onCancelled();

    /**
     * 当前界面是否允许提示更新
     */
    boolean isUpgradeAllowed();

    /**
     * 用于跟踪当前界面的回调，可为 null
     */
    Application.ActivityLifecycleCallbacks getLifecycleCallbacks();
}
