/*
 * Answers the page's location request synchronously with the newest last-known fix among enabled
 * providers, without asking for a new fix.
 */
package com.lanvitor.apps.shanmai.tower;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lanvitor.android.webview.BridgeResult;
import com.lanvitor.android.webview.bean.ResultGPSItem;
import com.lanvitor.android.webview.bridge.LocationBridge;

/**
 * 以系统最近一次的定位回答页面，没有定位时回答 null
 */
class AppLocationBridge implements LocationBridge {

    private final Activity activity;

    AppLocationBridge(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setLocationHandler(BridgeResult<Void, ResultGPSItem> result) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        // Keeps the fix with the latest time: a GPS fix at time 100 and a network fix at 250 gives
        // the network one; providers that throw are skipped.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                    latest = location;
                }
            } catch (SecurityException ignored) {
                // 没有定位权限
            }
        }
        // Only latitude and longitude are passed on; accuracy and time are dropped.
        result.complete(latest == null ? null : new ResultGPSItem(latest.getLatitude(), latest.getLongitude()));
    }
}
