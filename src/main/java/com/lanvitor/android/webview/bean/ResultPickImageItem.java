/*
 * Wraps the list of picked picture uris, set once at construction.
 */
package com.lanvitor.android.webview.bean;

/**
 * 选择图片的结果：所选图片的 uri
 */
public class ResultPickImageItem {
    private java.util.List<String> pics;

    public ResultPickImageItem(java.util.List<String> pics) {
        this.pics = pics;
    }
}
