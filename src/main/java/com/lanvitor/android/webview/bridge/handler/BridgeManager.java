/*
 * Routes a page event name to the handler that owns it and holds the host-supplied bridges.
 * Handlers are built lazily on first dispatch with whichever bridge is set at that moment, and are
 * kept afterwards. A bridge set later never reaches an already-built handler, so set bridges
 * before the first handleBridgeCall.
 */
package com.lanvitor.android.webview.bridge.handler;

import com.lanvitor.android.webview.WebViewContainer;
import com.lanvitor.android.webview.bridge.AlertBridge;
import com.lanvitor.android.webview.bridge.ImageBridge;
import com.lanvitor.android.webview.bridge.NativeBridge;
import com.lanvitor.android.webview.bridge.LocationBridge;
import com.lanvitor.android.webview.bridge.ShareBridge;

/**
 * 这个类管理所有的Bridge接口
 */
public class BridgeManager {
    private WebViewContainer webView;

    private BaseBridgeHandler imageHandler;
    private ImageBridge imageBridge;
    private BaseBridgeHandler shareHandler;
    private ShareBridge shareBridge;
    private BaseBridgeHandler alertHandler;
    private AlertBridge alertBridge;
    private BaseBridgeHandler locationHandler;
    private LocationBridge locationBridge;
    private BaseBridgeHandler webViewHandler;

    private NativeBridge nativeBridge;

    public BridgeManager(WebViewContainer webView) {
        this.webView = webView;
    }

    /**
     * 依次交给各个Handler处理
     *
     * @param url 传递进来的事件名
     * @return 返回本地是否有进行处理
     */
    public boolean handleBridgeCall(String url) {
        // Handlers are tried in this order and || stops at the first that claims the name, so a
        // name claimed by an earlier handler never reaches a later one; false means no handler
        // recognised it.
        return getWebViewHandler().handleBridgeCall(url) ||
                getImageHandler().handleBridgeCall(url) ||
                getShareHandler().handleBridgeCall(url) ||
                getAlertHandler().handleBridgeCall(url) ||
                getLocationHandler().handleBridgeCall(url);
    }

    public void setAlertBridge(AlertBridge bridge) {
        this.alertBridge = bridge;
    }

    public void setImageBridge(ImageBridge bridge) {
        this.imageBridge = bridge;
    }

    public void setLocationBridge(LocationBridge bridge) {
        this.locationBridge = bridge;
    }

    public void setShareBridge(ShareBridge bridge) {
        this.shareBridge = bridge;
    }

    public void setNativeBridge(NativeBridge bridge) {
        this.nativeBridge = bridge;
        // Builds the first-step handler right away with this bridge. If dispatch has already built
        // it with a null bridge, that handler is kept and this bridge is not passed to it.
        if (webViewHandler == null) {
            webViewHandler = new WebViewHandler(webView, nativeBridge);
        }
    }

    public NativeBridge getNativeBridge() {
        return nativeBridge;
    }

    private BaseBridgeHandler getWebViewHandler() {
        if (webViewHandler == null) {
            webViewHandler = new WebViewHandler(webView, nativeBridge);
        }

        return webViewHandler;
    }

    private BaseBridgeHandler getImageHandler() {
        if (imageHandler == null) {
            imageHandler = new ImageHandler(webView, imageBridge);
        }

        return imageHandler;
    }

    private BaseBridgeHandler getShareHandler() {
        if (shareHandler == null) {
            shareHandler = new ShareHandler(webView, shareBridge);
        }

        return shareHandler;
    }

    private BaseBridgeHandler getAlertHandler() {
        if (alertHandler == null) {
            alertHandler = new AlertHandler(webView, alertBridge);
        }

        return alertHandler;
    }

    /**
     * The location slot holds WebUtilityHandler, which also claims the map, download and version
     * event names, not only GPS.
     */
    private BaseBridgeHandler getLocationHandler() {
        if (locationHandler == null) {
            locationHandler = new WebUtilityHandler(webView, locationBridge);
        }

        return locationHandler;
    }

}
