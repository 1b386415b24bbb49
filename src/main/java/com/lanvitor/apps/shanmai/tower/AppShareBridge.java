/*
 * Turns the page's share requests into plain-text system share intents, and the platform argument
 * is never read. Each share type builds a subject and a text and hands them to send, which wraps
 * the intent in a chooser.
 */
package com.lanvitor.apps.shanmai.tower;

import android.app.Activity;
import android.content.Intent;

import com.lanvitor.android.webview.BridgeResult;
import com.lanvitor.android.webview.bean.ShareAdapterItem;
import com.lanvitor.android.webview.bean.ShareBeautyItem;
import com.lanvitor.android.webview.bean.ShareLinkItem;
import com.lanvitor.android.webview.bean.ShareMultiImageItem;
import com.lanvitor.android.webview.bean.ShareParams;
import com.lanvitor.android.webview.bean.SharePicItem;
import com.lanvitor.android.webview.bean.ShareTextItem;
import com.lanvitor.android.webview.bridge.ShareBridge;

/**
 * 通过系统分享（ACTION_SEND）分享页面内容，由用户选择分享到的应用
 */
class AppShareBridge implements ShareBridge {

    private final Activity activity;

    AppShareBridge(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setShareHandler(BridgeResult<ShareParams, ShareAdapterItem> result) {
        ShareParams params = result.getData();
        result.complete(new ShareAdapterItem(params.getTitle(), params.getContent() + " " + params.getUrl()));
    }

    @Override
    public void sharePic(int platform, SharePicItem item) {
        // The full image value is sent as plain text.
        send(null, item.getFullImage());
    }

    @Override
    public void shareText(int platform, ShareTextItem item) {
        send(null, item.getText());
    }

    @Override
    public void shareLink(int platform, ShareLinkItem item) {
        send(item.getTitle(), item.getContent() + " " + item.getUrl());
    }

    @Override
    public void shareBeauty(int platform, ShareBeautyItem item) {
        // The series also serves as the subject; the text joins brand, series, price and car URL
        // with spaces.
        send(item.getSeries(), item.getBrand() + " " + item.getSeries() + " " + item.getPrice() + " " + item.getCarUrl());
    }

    @Override
    public void shareMultiImage(int platform, ShareMultiImageItem item) {
        // Routes through shareBeauty, so it sends the same text.
        shareBeauty(platform, item);
    }

    private void send(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
