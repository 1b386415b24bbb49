/*
 * Builds the paths the upgrade flow keeps its files under: a prome folder in the app's external
 * files directory, or in its internal files directory when external storage is unavailable. It
 * also names, deletes and sizes those files. getUpgradeInfoPath goes through getDownloadDir, which
 * creates the folder on demand, so both need UpgradeSdk to already hold a context.
 */
package com.lanvitor.android.sdk.prome.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvitor.android.sdk.prome.UpgradeSdk;

import java.io.File;
import java.util.Locale;

/**
 * 升级文件的路径与文件工具
 */
public class AppUtils {

    /**
     * 新版本信息的保存路径
     */
    public static String getUpgradeInfoPath() {
        return new File(getDownloadDir(), "upgrade_info.json").getAbsolutePath();
    }

    /**
     * 下载目录，位于应用自己的外部文件目录下，没有时使用内部文件目录
     */
    public static String getDownloadDir() {
        Context context = UpgradeSdk.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "prome");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 取 url 路径的最后一段作为文件名
     */
    public static String getFileNameFromUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "upgrade.apk" : name;
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * 文件所在分区的可用空间（字节）
     */
    public static long getAvailableSpace(String path) {
        File dir = new File(path).getParentFile();
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
