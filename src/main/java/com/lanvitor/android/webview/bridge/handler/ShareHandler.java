/*
 * Maps the page's share events onto the host's ShareBridge. H5SingleShareBridge carries everything
 * in its own payload and is dispatched at once to one of five typed share methods by its sharetype
 * code. H5ShareBridge instead asks the page for share details by sending a "shareBridge" event.
 * Only when the page answers does it build ShareParams and pass them to the bridge, then route the
 * bridge's chosen ShareAdapterItem into the container's share adapter.
 */
package com.lanvitor.android.webview.bridge.handler;

import com.jockey.JockeyCallback;
import com.jockey.JockeyHandler;
import com.lanvitor.android.webview.BridgeResult;
import com.lanvitor.android.webview.WebViewContainer;
import com.lanvitor.android.webview.adapter.ShareAdapter;
import com.lanvitor.android.webview.bean.ShareAdapterItem;
import com.lanvitor.android.webview.bean.ShareBeautyItem;
import com.lanvitor.android.webview.bean.ShareLinkItem;
import com.lanvitor.android.webview.bean.ShareMultiImageItem;
import com.lanvitor.android.webview.bean.ShareParams;
import com.lanvitor.android.webview.bean.SharePicItem;
import com.lanvitor.android.webview.bean.ShareTextItem;
import com.lanvitor.android.webview.bridge.ShareBridge;
import com.lanvitor.android.webview.helper.util.MapUtils;

import java.util.Map;

public class ShareHandler extends BaseBridgeHandler {
    private static final String SINGLE_SHARE_BRIDGE = "H5SingleShareBridge";
    private static final String SHARE_BRIDGE = "H5ShareBridge";

    private ShareBridge shareBridge;

    ShareHandler(WebViewContainer webView, ShareBridge shareBridge) {
        super(webView);
        this.shareBridge = shareBridge;
    }

    @Override
    protected boolean handleBridgeCall(String name) {
        // Both names are claimed even with a null shareBridge, which keeps them from later
        // handlers while registering nothing; this is the only null check, since the page-event
        // handlers call shareBridge directly.
        boolean canHandle = true;

        switch (name) {
            case SINGLE_SHARE_BRIDGE:
                if (shareBridge != null) {
                    registerSingleShare();
                }
                break;
            case SHARE_BRIDGE:
                if (shareBridge != null) {
                    registerShare();
                }
                break;
            default:
                canHandle = false;
                break;
        }

        return canHandle;
    }

    private void registerSingleShare() {
        getJockey().on(SINGLE_SHARE_BRIDGE, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> map, OnCompletedListener listener) {
                // A missing sharetype counts as TYPE_LINK (2), so a bare payload with only link
                // fields shares a link; a code outside 0 to 4 matches no branch and nothing is
                // shared. A missing platform becomes 0.
                int shareType = MapUtils.getInt(map, "sharetype", ShareBridge.TYPE_LINK);
                int platform = MapUtils.getInt(map, "platform", 0);

                // Payload keys differ per type: kShareFullImage/kShareThumbnailImage for pictures
                // (null when absent), shareText for text, title/content/url/imageUrl for links,
                // and the car fields for the last two types.
                if (ShareBridge.TYPE_PIC == shareType) {
                    SharePicItem sharePicItem = new SharePicItem();
                    sharePicItem.setFullImage(MapUtils.getString(map, "kShareFullImage", null));
                    sharePicItem.setThumbnailImage(MapUtils.getString(map, "kShareThumbnailImage", null));
                    shareBridge.sharePic(platform, sharePicItem);
                } else if (ShareBridge.TYPE_TEXT == shareType) {
                    ShareTextItem shareTextItem = new ShareTextItem();
                    shareTextItem.setText(MapUtils.getString(map, "shareText", ""));
                    shareBridge.shareText(platform, shareTextItem);
                } else if (ShareBridge.TYPE_LINK == shareType) {
                    ShareLinkItem shareLinkItem = new ShareLinkItem();
                    shareLinkItem.setTitle(MapUtils.getString(map, "title", ""));
                    shareLinkItem.setContent(MapUtils.getString(map, "content", ""));
                    shareLinkItem.setUrl(MapUtils.getString(map, "url", ""));
                    shareLinkItem.setImageUrl(MapUtils.getString(map, "imageUrl", ""));
                    shareBridge.shareLink(platform, shareLinkItem);
                } else if (ShareBridge.TYPE_BEAUTY == shareType) {
                    ShareBeautyItem shareBeautyItem = new ShareBeautyItem();
                    readCarFields(map, shareBeautyItem);
                    shareBridge.shareBeauty(platform, shareBeautyItem);
                } else if (ShareBridge.TYPE_MULTI_IMAGE == shareType) {
                    ShareMultiImageItem shareMultiImageItem = new ShareMultiImageItem();
                    readCarFields(map, shareMultiImageItem);
                    shareBridge.shareMultiImage(platform, shareMultiImageItem);
                }
            }
        });
    }

    /**
     * The car fields that a car share and a multi-image share both carry.
     */
    private static void readCarFields(Map<Object, Object> map, ShareBeautyItem item) {
        // ShareMultiImageItem is passed in here as well, so it must be a ShareBeautyItem subtype;
        // the same nine keys are read for both share types.
        item.setCarId(MapUtils.getString(map, "carId", ""));
        // A failure while reading or storing imgs is only printed, so the fields after it are
        // still filled.
        try {
            item.setImgs(MapUtils.getList(map, "imgs"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        item.setBrand(MapUtils.getString(map, "brand", ""));
        item.setAvatarUrl(MapUtils.getString(map, "avatarUrl", ""));
        item.setCarUrl(MapUtils.getString(map, "carUrl", ""));
        item.setDate(MapUtils.getString(map, "date", ""));
        item.setMile(MapUtils.getString(map, "mile", ""));
        item.setSeries(MapUtils.getString(map, "series", ""));
        item.setPrice(MapUtils.getString(map, "price", ""));
    }

    private void registerShare() {

        getJockey().on(SHARE_BRIDGE, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> map, final OnCompletedListener listener) {
                // The page is asked for the share details through a reverse event, and everything
                // below runs in the page's reply callback; if the page never answers, the bridge
                // is never called.
                getJockey().send("shareBridge", getWebView().getWebView(getWebView().getContext()), new JockeyCallback() {
                    @Override
                    public void call(Map params) {
                        String title = MapUtils.getString(params, "title", "");
                        String content = MapUtils.getString(params, "content", "");
                        String url = MapUtils.getString(params, "url", "");
                        String image = MapUtils.getString(params, "image", "");
                        int beauty = MapUtils.getInt(params, "beauty", 0);
                        final ShareParams shareParams = new ShareParams(title, content, url, image, beauty);
                        // The result wraps the listener of the original H5ShareBridge event, not
                        // anything from the reply callback.
                        final BridgeResult<ShareParams, ShareAdapterItem> result = new BridgeResult<ShareParams, ShareAdapterItem>(shareParams, listener);
                        // When the bridge reports a ShareAdapterItem, it replaces the item in the
                        // container's share adapter; a null item or a missing adapter is ignored.
                        result.setCallback(new BridgeResult.ResultCallback<ShareAdapterItem>() {
                            @Override
                            public void onResult(ShareAdapterItem adapterItem) {
                                if (adapterItem != null) {
                                    ShareAdapter adapter = getWebView().getShareAdapter();
                                    if (adapter != null) {
                                        adapter.setShareItem(adapterItem);
                                    }
                                }
                            }
                        });
                        // setCallback comes first so the callback is already attached when the
                        // bridge receives the result.
                        shareBridge.setShareHandler(result);
                    }
                });
            }
        });
    }
}
