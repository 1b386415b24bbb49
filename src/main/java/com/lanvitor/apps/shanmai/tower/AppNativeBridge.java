/*
 * Answers the app's own page commands by name: a handler request for appInfo is completed with the
 * app name and version, and a closePage notification finishes the hosting activity.
 */
package com.lanvitor.apps.shanmai.tower;

import android.app.Activity;

import com.lanvitor.android.sdk.sdkbase.SdkContext;
import com.lanvitor.android.sdk.sdkbase.SdkManager;
import com.lanvitor.android.webview.BridgeResult;
import com.lanvitor.android.webview.bridge.NativeBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用自己提供给页面的命令
 */
class AppNativeBridge implements NativeBridge {

    /**
     * 命令名：有返回值的方法应答页面，无返回值的只接收通知
     */
    interface Handlers {
        Map<String, String> appInfo();

        void closePage();
    }

    private final Activity activity;

    AppNativeBridge(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void registerHandler(String name, BridgeResult<Map, Object> callback) {
        if ("appInfo".equals(name)) {
            SdkContext context = SdkManager.getContext();
            Map<String, String> info = new HashMap<>();
            info.put("appName", context.getAppName());
            info.put("version", context.getVersionName());
            // Other handler names are never completed.
            callback.complete(info);
        }
    }

    @Override
    public void registerListener(String name, BridgeResult<Map, Object> callback) {
        // Finishes without completing the callback; other listener names are ignored.
        if ("closePage".equals(name)) {
            activity.finish();
        }
    }

    @Override
    public Class<?> getHandlerClass() {
        // The method names of Handlers are the same strings that the two methods above compare
        // against.
        return Handlers.class;
    }
}
