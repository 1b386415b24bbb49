/*
 * Static helpers for the upgrade flow that read state through UpgradeSdk's context. They cover the
 * installed version name, ordering of dotted version strings, launching the system installer for
 * an APK through a FileProvider uri, the active network's state, and whether this app may request
 * installs.
 */
package com.lanvitor.android.sdk.prome.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lanvitor.android.sdk.prome.UpgradeSdk;

import java.io.File;

/**
 * 版本、网络与安装工具
 */
public class ApkInstaller {

    /**
     * 当前应用的版本名
     */
    public static String getCurrentVersion() {
        Context context = UpgradeSdk.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields "0", which compareVersion treats the same as 0.0.0.
            return "0";
        }
    }

    /**
     * 逐段比较以点分隔的版本号，例如 1.2.10 大于 1.2.9；返回负数、0 或正数
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        // The shorter version is padded with 0, so 1.2 equals 1.2.0 and 1.2 is less than 1.2.1.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            long part1 = i < parts1.length ? parsePart(parts1[i]) : 0;
            long part2 = i < parts2.length ? parsePart(parts2[i]) : 0;
            if (part1 != part2) {
                return part1 < part2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        // Keeps the leading digits and drops everything from the first non-digit, so "10-beta"
        // gives 10 and "rc1" gives 0.
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * 打开系统的安装界面安装该文件
     */
    public static void install(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // READ_URI_PERMISSION lets the installer read the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus .prome.fileprovider, and it must match a
        // FileProvider declared in the manifest.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".prome.fileprovider", apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        // True only when the active network is connected and is Wi-Fi; a connected mobile network
        // returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) UpgradeSdk.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 应用是否可以直接请求安装（Android 8.0 起需用户允许安装未知来源应用）
     */
    public static boolean canInstall(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls();
    }
}
