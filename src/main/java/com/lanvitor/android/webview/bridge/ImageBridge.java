/*
 * Declares the image operations a host app supplies to serve page requests. ImageHandler builds
 * each request item from the page data, wraps it with the page's completion listener in a
 * BridgeResult, and passes it to the matching setter.
 */
package com.lanvitor.android.webview.bridge;

import com.lanvitor.android.webview.BridgeResult;
import com.lanvitor.android.webview.bean.BrowseImageItem;
import com.lanvitor.android.webview.bean.CutImageItem;
import com.lanvitor.android.webview.bean.PickImageItem;
import com.lanvitor.android.webview.bean.ResultBrowseImageItem;
import com.lanvitor.android.webview.bean.ResultCutImageItem;
import com.lanvitor.android.webview.bean.ResultPickImageItem;

public interface ImageBridge extends Bridge {

    /**
     * 选择图片，对应Jockey事件 CapturePicBridge
     */
    void setPickHandler(BridgeResult<PickImageItem, ResultPickImageItem> result);

    /**
     * 浏览图片，对应Jockey事件 BrowsePicBridge
     */
    void setBrowseHandler(BridgeResult<BrowseImageItem, ResultBrowseImageItem> result);

    /**
     * 切图，对应Jockey事件 CutImageBridge
     */
    void setCutHandler(BridgeResult<CutImageItem, ResultCutImageItem> result);
}
