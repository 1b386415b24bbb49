/*
 * Wraps the cropped image's uri string, set once at construction.
 */
package com.lanvitor.android.webview.bean;

/**
 * 裁剪图片的结果：裁剪后图片的 uri
 */
public class ResultCutImageItem {
    private String image;

    public ResultCutImageItem(String image) {
        this.image = image;
    }
}
