/*
 * Holds a crop request from a page: the source image url and the target width and height, fixed at
 * construction and read through getters.
 */
package com.lanvitor.android.webview.bean;

/**
 * 页面裁剪图片的请求
 */
public class CutImageItem {
    private String imageUrl;
    private int width;
    private int height;

    public CutImageItem(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
