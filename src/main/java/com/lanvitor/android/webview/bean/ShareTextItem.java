/*
 * Holder for a single text string to share, set and read directly.
 */
package com.lanvitor.android.webview.bean;

/**
 * 分享文本
 */
public class ShareTextItem {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
