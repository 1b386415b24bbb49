/*
 * Static entry point that holds the SdkContext and ConfigProvider set by init, and hands out the
 * process-wide account listener registry, account event dispatcher and a logger container.
 * Listeners added through getAccountListenerRegistry are the ones that the dispatcher from
 * getAccountEventDispatcher calls. getContext returns null until init has run, and
 * EnvUrlConfig.getUrl depends on that context whenever no override is set.
 */
package com.lanvitor.android.sdk.sdkbase;

import android.app.Application;
import android.support.annotation.NonNull;

import com.lanvitor.android.utils.ScopedContainer;

/**
 * SDK 基础库入口点
 *
 */
public final class SdkManager {

    /**
     * 配置提供方。
     */
    public interface ConfigProvider {

        /**
         * 请求配置。
         *
         * @return 配置
         */
        @NonNull
        SdkConfig getConfig();
    }

    /**
     * Set only by init. Reads before init see null, and each later init call replaces the previous
     * context.
     */
    private static SdkContext context;

    private static ConfigProvider configProvider;

    /**
     * 初始化 SDK。
     *
     * @param application    应用程序实例
     * @param buildType      环境信息配置
     * @param configProvider 配置提供方
     */
    public static void init(
            Application application,
            BuildType buildType,
            ConfigProvider configProvider) {
        context = new SdkContext(application, buildType);
        SdkManager.configProvider = SdkUtils.checkNotNull(configProvider);
    }

    /**
     * 获取当前全局的账号事件分派器，用于分派账号事件。
     *
     * @return 账号事件分派器
     */
    public static AccountListenerRegistry.AccountEventDispatcher getAccountEventDispatcher() {
        return AccountListenerRegistry.AccountEventDispatcher.INSTANCE;
    }

    /**
     * 获取当前的账号监听器注册表，用于注册和转发账号事件。
     *
     * @return 账号监听器注册表
     */
    public static AccountListenerRegistry getAccountListenerRegistry() {
        return AccountListenerRegistry.INSTANCE;
    }

    /**
     * @return SDK 运行时的环境信息对象
     */
    public static SdkContext getContext() {
        return context;
    }

    /**
     * @return SDK 运行时使用的配置信息提供者
     */
    @NonNull
    public static ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public static ScopedContainer getSdkLogger() {

        // Each call looks up the ScopedContainer instance under the "sdk" key.
        return ScopedContainer.getInstance("sdk");
    }
}
