/*
 * Share operations the host app supplies: setShareHandler serves H5ShareBridge, while the five
 * share methods serve H5SingleShareBridge, chosen by the page's sharetype value.
 */
package com.lanvitor.android.webview.bridge;

import com.lanvitor.android.webview.BridgeResult;
import com.lanvitor.android.webview.bean.ShareAdapterItem;
import com.lanvitor.android.webview.bean.ShareBeautyItem;
import com.lanvitor.android.webview.bean.ShareLinkItem;
import com.lanvitor.android.webview.bean.ShareMultiImageItem;
import com.lanvitor.android.webview.bean.ShareParams;
import com.lanvitor.android.webview.bean.SharePicItem;
import com.lanvitor.android.webview.bean.ShareTextItem;

public interface ShareBridge extends Bridge {

    /**
     * 使用Jockey事件 H5ShareBridge
     */
    void setShareHandler(BridgeResult<ShareParams, ShareAdapterItem> result);


    /********************各种分享时会用到的不同种类参数******************************/
    int TYPE_PIC = 0;
    int TYPE_TEXT = 1;
    int TYPE_LINK = 2;
    int TYPE_BEAUTY = 3;
    int TYPE_MULTI_IMAGE = 4;

    /**
     * Each share method gets the page's platform number unchanged (0 when absent) and an item
     * filled from the page fields; the method is picked by matching sharetype against the TYPE_
     * codes above.
     */
    void sharePic(int platform, SharePicItem item);

    void shareText(int platform, ShareTextItem item);

    void shareLink(int platform, ShareLinkItem item);

    void shareBeauty(int platform, ShareBeautyItem item);

    void shareMultiImage(int platform, ShareMultiImageItem item);
}
