/*
 * Listens for push broadcasts. When a received message's extras mark it as an upgrade message, it
 * passes the message text to UpgradeSdk.showUpgradeFromUrlSilently; other actions and message
 * types are ignored.
 */
package com.lanvitor.android.sdk.prome.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lanvitor.android.sdk.prome.UpgradeSdk;
import com.lanvitor.android.sdk.prome.utils.PromeLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接受者，在工程的Manifest中添加：
 * <p>
 * <receiver
 * android:name="com.lanvitor.android.sdk.prome.c.PushReceiver"
 * android:enabled="true">
 * <intent-filter>
 * <action android:name="cn.jpush.android.intent.MESSAGE_RECEIVED" />
 * <category android:name="${applicationId}" />
 * </intent-filter>
 * </receiver>
 * 消息监听器，用于监听推送的消息
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Compared as a string against the msgType field of the push extras.
     */
    private static final String UPGRADE_MSG_TYPE = "99";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            handleMessage(bundle);
        }
    }

    private void handleMessage(Bundle bundle) {
        /**
         * 解析推送消息，获取类型
         */
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE, "{}");
        PromeLogger.logInfo("Get Push extra->" + extra);
        PromeLogger.logInfo("Get Push message->" + message);
        // Missing extras default to "{}", so this return happens only when the extras value is
        // present but empty.
        if (TextUtils.isEmpty(extra)) return;
        String upgradeMsgType = null;
        try {
            // Malformed extras JSON or a missing msgType leaves upgradeMsgType null, which never
            // equals the constant below.
            upgradeMsgType = new JSONObject(extra).getString("msgType");
        } catch (JSONException e) {
        }
        if (TextUtils.equals(upgradeMsgType, UPGRADE_MSG_TYPE)) {
            UpgradeSdk.showUpgradeFromUrlSilently(message);
        }
    }
}
