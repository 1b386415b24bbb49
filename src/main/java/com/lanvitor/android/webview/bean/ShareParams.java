/*
 * Immutable share content from a page: title, content, url, image and an int beauty value, all
 * passed to the constructor; title, content and url have getters.
 */
package com.lanvitor.android.webview.bean;

/**
 * 页面提供的分享内容
 */
public class ShareParams {
    private String title;
    private String content;
    private String url;
    private String image;
    private int beauty;

    public ShareParams(String title, String content, String url, String image, int beauty) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.image = image;
        this.beauty = beauty;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
