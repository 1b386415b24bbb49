package com.lanvitor.android.sdk.prome.a;

import android.support.annotation.NonNull;

/**
 *
 * 策略构建工厂
 */
public interface PolicyFactory {

    /**
     * 获取默认的网络检查策略
     *
     * @return {@link CheckPolicy}
     */
    CheckPolicy createDefaultPolicy();

    /**
     * 获取基于自定义网址的检查策略
     *
     * @param url 自定义网址
     * @return {@link CheckPolicy}
     */
    CheckPolicy createPolicy(@NonNull String url);
}
