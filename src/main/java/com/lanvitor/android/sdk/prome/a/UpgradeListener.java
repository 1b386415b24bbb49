package com.lanvitor.android.sdk.prome.a;

import android.support.annotation.NonNull;

import com.lanvitor.android.sdk.prome.model.UpgradeInfo;

/**
 *
 * 检查结果监听器
 */
public interface UpgradeListener {

    /**
     * 存在新版本
     *
     * @param upgradeInfo 新版本信息
     */
    void onUpdateAvailable(@NonNull UpgradeInfo upgradeInfo);

    /**
     * 已经是最新版本了
     */
    void onNoUpdate();

    /**
     * 更新检查时候出错
     */
    void onError();
}
