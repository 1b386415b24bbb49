/*
 * Turns the page's image events into typed requests for the host's ImageBridge. handleBridgeCall
 * registers a Jockey handler for the named event. When the page then raises it, the handler reads
 * the payload fields and builds the matching item. It wraps the item with the page's completion
 * listener in a BridgeResult and hands that to the bridge.
 */
package com.lanvitor.android.webview.bridge.handler;

import com.jockey.JockeyHandler;
import com.lanvitor.android.webview.BridgeResult;
import com.lanvitor.android.webview.WebViewContainer;
import com.lanvitor.android.webview.bean.BrowseImageItem;
import com.lanvitor.android.webview.bean.CutImageItem;
import com.lanvitor.android.webview.bean.PickImageItem;
import com.lanvitor.android.webview.bean.ResultBrowseImageItem;
import com.lanvitor.android.webview.bean.ResultCutImageItem;
import com.lanvitor.android.webview.bean.ResultPickImageItem;
import com.lanvitor.android.webview.bridge.ImageBridge;
import com.lanvitor.android.webview.helper.util.MapUtils;

import java.util.ArrayList;
import java.util.Map;

public class ImageHandler extends BaseBridgeHandler {

    private static final String CUT_IMAGE_BRIDGE = "CutImageBridge";
    private static final String CAPTURE_PIC_BRIDGE = "CapturePicBridge";
    private static final String BROWSE_PIC_BRIDGE = "BrowsePicBridge";
    private ImageBridge imageBridge;

    ImageHandler(WebViewContainer webView, ImageBridge imageBridge) {
        super(webView);
        this.imageBridge = imageBridge;
    }

    @Override
    protected boolean handleBridgeCall(String name) {
        // All three image names are claimed even when imageBridge is null: true is returned so no
        // later handler sees them, but no page-event handler is registered.
        boolean canHandle = true;

        switch (name) {
            case CUT_IMAGE_BRIDGE:
                if (imageBridge != null) {
                    registerCutImage();
                }
                break;
            case CAPTURE_PIC_BRIDGE:
                if (imageBridge != null) {
                    registerCapturePic();
                }
                break;
            case BROWSE_PIC_BRIDGE:
                if (imageBridge != null) {
                    registerBrowsePic();
                }
                break;
            default:
                canHandle = false;
                break;
        }

        return canHandle;
    }

    private void registerBrowsePic() {
        getJockey().on(BROWSE_PIC_BRIDGE, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> data, OnCompletedListener listener) {
                // A null list leaves urls empty; every element present is cast to String, so a
                // non-string entry throws ClassCastException inside the handler.
                ArrayList datas = MapUtils.getList(data, "pics");
                int index = MapUtils.getInt(data, "index", 0);
                // Delete is enabled by any non-zero value: 1 or -1 gives true, while 0 or a
                // missing key gives false.
                boolean enableDelete = MapUtils.getInt(data, "enableDelete", 0) != 0;

                ArrayList<String> urls = new ArrayList<>();
                if (datas != null) {
                    for (Object url : datas) {
                        urls.add((String) url);
                    }
                }

                BrowseImageItem browseImageItem = new BrowseImageItem(urls, index, enableDelete);
                BridgeResult<BrowseImageItem, ResultBrowseImageItem> result = new BridgeResult<BrowseImageItem, ResultBrowseImageItem>(browseImageItem, listener);

                // A new BridgeResult is built for every event, tied to that event's own listener.
                imageBridge.setBrowseHandler(result);
            }
        });
    }

    private void registerCapturePic() {
        getJockey().on(CAPTURE_PIC_BRIDGE, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> data, OnCompletedListener listener) {
                // Absent counts become 0 and the type becomes "normal"; the values reach
                // PickImageItem with no range check here.
                int maxPicCount = MapUtils.getInt(data, "maxPicCount", 0);
                int startNum = MapUtils.getInt(data, "startNum", 0);
                String type = MapUtils.getString(data, "type", "normal");
                String pickerType = MapUtils.getString(data, "pickerType", "");

                PickImageItem pickImageItem = new PickImageItem(maxPicCount, startNum, type, pickerType);
                BridgeResult<PickImageItem, ResultPickImageItem> result = new BridgeResult<PickImageItem, ResultPickImageItem>(pickImageItem, listener);

                imageBridge.setPickHandler(result);
            }
        });
    }

    private void registerCutImage() {
        getJockey().on(CUT_IMAGE_BRIDGE, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> data, OnCompletedListener listener) {
                // A missing width or height arrives as 0 and a missing imageUrl as the empty
                // string; nothing here validates them before CutImageItem is built.
                int width = MapUtils.getInt(data, "width", 0);
                int height = MapUtils.getInt(data, "height", 0);
                String imageUrl = MapUtils.getString(data, "imageUrl", "");

                CutImageItem cutItem = new CutImageItem(imageUrl, width, height);
                BridgeResult<CutImageItem, ResultCutImageItem> result = new BridgeResult<CutImageItem, ResultCutImageItem>(cutItem, listener);

                imageBridge.setCutHandler(result);
            }
        });
    }
}
