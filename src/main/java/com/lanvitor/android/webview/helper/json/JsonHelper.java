/*
 * Hands out one of two shared Gson instances, choosing the indented one whenever the public debug
 * flag is on at the moment of the call.
 */
package com.lanvitor.android.webview.helper.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 共用的 Gson，debug 时输出格式化的 JSON
 */
public final class JsonHelper {

    public static boolean debug = false;

    private static final Gson gson = new Gson();
    private static final Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();

    private JsonHelper() {
    }

    public static Gson getGson() {
        return debug ? prettyGson : gson;
    }
}
