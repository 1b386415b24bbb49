/*
 * Shows a native two-button alert when the page raises AlertBridge and reports the user's choice
 * back as JSON. handleBridgeCall registers the Jockey handler only when asked for that name. Each
 * later event builds a dialog from the page's title, message and button labels, and each way the
 * dialog can close sends one reply to the page's completion listener.
 */
package com.lanvitor.android.webview.bridge.handler;

import android.content.Context;
import android.content.DialogInterface;

import com.jockey.JockeyHandler;
import com.lanvitor.android.webview.WebViewContainer;
import com.lanvitor.android.webview.bridge.AlertBridge;
import com.lanvitor.android.webview.helper.util.CommonUtils;
import com.lanvitor.android.webview.helper.util.MapUtils;

import java.util.HashMap;
import java.util.Map;

class AlertHandler extends BaseBridgeHandler {
    private static final String ALERT_BRIDGE = "AlertBridge";

    private Context context;

    private AlertBridge alertBridge;

    public AlertHandler(WebViewContainer webView, AlertBridge alertBridge) {
        super(webView);
        this.alertBridge = alertBridge;
        // The context is captured once here and reused for every dialog this handler shows.
        this.context = webView.getContext();
    }

    @Override
    protected boolean handleBridgeCall(String name) {
        boolean canHandle = true;
        // Returns true only for AlertBridge, which registers the page-event handler; any other
        // name returns false so BridgeManager tries the next handler.
        switch (name) {
            case ALERT_BRIDGE:
                registerAlertBridge();
                break;
            default:
                canHandle = false;
        }

        return canHandle;
    }

    private void registerAlertBridge() {
        getJockey().on(ALERT_BRIDGE, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> data, final JockeyHandler.OnCompletedListener listener) {
                final String title = MapUtils.getString(data, "title", "");
                String message = MapUtils.getString(data, "message", "");
                String other = MapUtils.getString(data, "other", "");
                String cancel = MapUtils.getString(data, "cancel", "");
                // The cancel reply is held in a variable so that both the negative button and the
                // cancel listener below send the same {"action":0} payload.
                final DialogInterface.OnClickListener cancelled = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<Object, Object> params = new HashMap<>();
                        params.put("action", 0);
                        listener.onCompleted(CommonUtils.getGson().toJson(params));
                    }
                };

                // Reply contract: the negative button or a cancel gives {"action":0}, the positive
                // button gives {"action":1}, each serialised with the shared Gson and sent through
                // the page's completion listener.
                new android.support.v7.app.AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setNegativeButton(cancel, cancelled)
                        .setPositiveButton(other, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<Object, Object> params = new HashMap<>();
                                params.put("action", 1);
                                listener.onCompleted(CommonUtils.getGson().toJson(params));
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Back key or outside tap: answered as the cancel button.
                                cancelled.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        })
                        .show();
            }
        });
    }
}
