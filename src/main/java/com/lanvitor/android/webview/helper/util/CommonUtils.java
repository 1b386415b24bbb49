/*
 * Bridge helpers: the shared Gson taken from JsonHelper, and a map search started through a geo
 * intent.
 */
package com.lanvitor.android.webview.helper.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.lanvitor.android.webview.helper.json.JsonHelper;

/**
 * Bridge 共用工具
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static Gson getGson() {
        return JsonHelper.getGson();
    }

    /**
     * 用系统地图搜索关键字
     */
    public static void openMap(Context context, String keyword) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(keyword)));
        // This flag is needed when context is not an Activity, because starting an activity from
        // other contexts requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
