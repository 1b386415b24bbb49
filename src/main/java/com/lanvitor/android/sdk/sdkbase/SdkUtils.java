/*
 * Package-private helpers for the SDK base library that read the host app's manifest meta-data and
 * its own version from PackageManager. A NameNotFoundException for the app's own package is
 * swallowed and turned into null or 0 rather than thrown.
 */
package com.lanvitor.android.sdk.sdkbase;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * SDK 基础库内部工具。
 */
final class SdkUtils {

    private SdkUtils() {
    }

    static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * 读取应用 meta-data 中的字符串，required 为 true 时缺失即抛出异常。
     */
    static String getMetaData(Application application, String key, boolean required) {
        Object value = null;
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get returns the raw typed value, so a numeric meta-data entry arrives as a
            // number and is turned into text by String.valueOf below.
            value = info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Only a required key throws; a missing optional key, or an unreadable package, returns
        // null.
        if (value == null && required) {
            throw new IllegalStateException("meta-data " + key + " is missing in AndroidManifest.xml");
        }
        return value == null ? null : String.valueOf(value);
    }

    static int getVersionCode(Application application) {
        PackageInfo info = getPackageInfo(application);
        // 0 stands for an unknown version when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    static String getVersionName(Application application) {
        PackageInfo info = getPackageInfo(application);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo(Application application) {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
