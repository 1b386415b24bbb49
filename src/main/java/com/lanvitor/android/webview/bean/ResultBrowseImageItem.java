/*
 * Wraps the list of pictures kept after browsing, set once at construction.
 */
package com.lanvitor.android.webview.bean;

/**
 * 浏览图片的结果：浏览后保留的图片
 */
public class ResultBrowseImageItem {
    private java.util.List<String> pics;

    public ResultBrowseImageItem(java.util.List<String> pics) {
        this.pics = pics;
    }
}
