/*
 * Holder for a link share with a title, content text, target url and image url, each filled
 * through its own setter.
 */
package com.lanvitor.android.webview.bean;

/**
 * 分享链接
 */
public class ShareLinkItem {
    private String title;
    private String content;
    private String url;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
