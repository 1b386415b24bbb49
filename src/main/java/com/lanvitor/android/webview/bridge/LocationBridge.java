/*
 * Host-supplied location request; WebUtilityHandler passes a BridgeResult carrying no input item,
 * only the page's completion listener.
 */
package com.lanvitor.android.webview.bridge;

import com.lanvitor.android.webview.BridgeResult;
import com.lanvitor.android.webview.bean.ResultGPSItem;

public interface LocationBridge extends Bridge {
    /**
     * 定位，对应Jockey事件 GPSBridge
     */
    void setLocationHandler(BridgeResult<Void, ResultGPSItem> result);
}
