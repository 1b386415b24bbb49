package com.lanvitor.android.sdk.prome.a;

import android.support.annotation.NonNull;

/**
 *
 * 更新检查策略
 */
public interface CheckPolicy {

    /**
     * 检查更新操作
     *
     * @param checkListener 监听器
     *
     * @see UpgradeListener#onUpdateAvailable(com.lanvitor.android.sdk.prome.model.UpgradeInfo)
     * @see UpgradeListener#onNoUpdate()
     * @see UpgradeListener#onError()
     */
    void check(@NonNull UpgradeListener checkListener);
}
