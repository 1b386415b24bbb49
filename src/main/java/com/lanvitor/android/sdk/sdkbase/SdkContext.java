/*
 * Captures, once at construction, the Application, the BuildType and values read from the
 * Application: the app name and scheme from manifest meta-data, plus the version code and version
 * name. The constructor is package-private, and SdkManager.init creates the instance that
 * SdkManager exposes, so these values stay fixed until init runs again.
 */
package com.lanvitor.android.sdk.sdkbase;

import android.app.Application;
import android.support.annotation.NonNull;

/**
 * SDK 相关的运行状态信息，比如 Application 实例、AppName、测试环境信息等。
 *
 */
public final class SdkContext {

    /**
     * A host app supplies its scheme and name through manifest meta-data entries under these two
     * keys.
     */
    private static final String SCHEME_META_KEY = "com.lanvitor.sdk.scheme";

    private static final String APP_NAME_META_KEY = "com.lanvitor.sdk.appName";

    private final Application application;

    private final BuildType buildType;

    private final String appName;

    private final String scheme;

    /**
     * The version code and name are read once here, so a later read returns the values captured
     * when this object was built.
     */
    private final int versionCode;

    private final String versionName;

    SdkContext(Application application, BuildType buildType) {
        this.application = SdkUtils.checkNotNull(application);
        this.buildType = SdkUtils.checkNotNull(buildType);
        this.appName = SdkUtils.getMetaData(application, APP_NAME_META_KEY, true);
        this.scheme = SdkUtils.getMetaData(application, SCHEME_META_KEY, true);
        this.versionCode = SdkUtils.getVersionCode(application);
        this.versionName = SdkUtils.getVersionName(application);
    }

    /**
     * @return 应用程序实例
     */
    @NonNull
    public Application getApplication() {
        return application;
    }

    /**
     * @return 应用程序的名称
     */
    @NonNull
    public String getAppName() {
        return appName;
    }

    /**
     * @return 环境信息配置
     */
    @NonNull
    public BuildType getBuildType() {
        return buildType;
    }

    /**
     * @return 应用 meta-data 中配置的 scheme 字符串
     */
    @NonNull
    public String getScheme() {
        return scheme;
    }

    /**
     * 获得版本号
     *
     * @return 版本号
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 获得版本名称
     *
     * @return 版本名称
     */
    public String getVersionName() {
        return versionName;
    }

}
