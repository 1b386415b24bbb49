/*
 * Immutable pair of title and text; ShareAdapter shows the title and sends both in the share
 * intent.
 */
package com.lanvitor.android.webview.bean;

/**
 * 分享面板中的一项：标题和要分享的文本
 */
public class ShareAdapterItem {
    private String title;
    private String text;

    public ShareAdapterItem(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
