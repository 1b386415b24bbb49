/*
 * Keeps one flag in private SharedPreferences saying whether the H5 package was updated, and maps
 * bundled asset urls to the files directory. getInstance returns a new wrapper on every call, but
 * all wrappers read the same preferences file.
 */
package com.lanvitor.android.webview.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录 H5 包是否已更新到应用的 files 目录
 */
public final class H5UpdateManager {

    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String PREFS = "tower_h5_update";
    private static final String KEY_UPDATED = "updated";
    private final SharedPreferences preferences;

    private H5UpdateManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static H5UpdateManager getInstance(Context context) {
        return new H5UpdateManager(context);
    }

    /**
     * The url of a bundled page's updated copy in the files folder; other urls are kept.
     */
    public static String updatedUrl(Context context, String url) {
        return url.replace(ASSET_PREFIX, "file://" + context.getFilesDir().getAbsolutePath() + "/");
    }

    public void setUpdated(boolean updated) {
        // apply writes in the background, but later isUpdated calls see the new value at once.
        preferences.edit().putBoolean(KEY_UPDATED, updated).apply();
    }

    public boolean isUpdated() {
        return preferences.getBoolean(KEY_UPDATED, false);
    }
}
