/*
 * Base for the per-topic handlers: each claims event names in handleBridgeCall and registers
 * Jockey handlers on demand, reading the Jockey from the shared container on every call.
 */
package com.lanvitor.android.webview.bridge.handler;

import com.jockey.Jockey;
import com.lanvitor.android.webview.WebViewContainer;

/**
 * 实现该类的方式有几个好处：
 * 1.每个类的handleBridgeCall方法只处理自己的相关命令。
 * 2.如果有命令，会注册本handler的目标命令，优点是不会将所有命令都注册到webview上。
 * {@link #handleBridgeCall}
 */
abstract class BaseBridgeHandler {
    private WebViewContainer webView;

    protected abstract boolean handleBridgeCall(String url);

    BaseBridgeHandler(WebViewContainer webView) {
        this.webView = webView;
    }

    Jockey getJockey() {
        return webView.getJockey();
    }

    WebViewContainer getWebView() {
        return webView;
    }

}
