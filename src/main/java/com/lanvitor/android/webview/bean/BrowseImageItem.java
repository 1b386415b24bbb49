/*
 * Holds the image urls a page asks to browse, the position to open at and whether deleting is
 * allowed, all set in the constructor.
 */
package com.lanvitor.android.webview.bean;

/**
 * 页面浏览图片的请求
 */
public class BrowseImageItem {
    private java.util.ArrayList<String> urls;
    private int index;
    private boolean enableDelete;

    public BrowseImageItem(java.util.ArrayList<String> urls, int index, boolean enableDelete) {
        this.urls = urls;
        this.index = index;
        this.enableDelete = enableDelete;
    }

    public java.util.ArrayList<String> getUrls() {
        return urls;
    }

    public int getIndex() {
        return index;
    }
}
