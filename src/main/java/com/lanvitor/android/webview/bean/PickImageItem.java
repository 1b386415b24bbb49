/*
 * Holds an image-pick request from a page: the most pictures allowed, a starting number and two
 * type strings, set once in the constructor.
 */
package com.lanvitor.android.webview.bean;

/**
 * 页面选择图片的请求
 */
public class PickImageItem {
    private int maxPicCount;
    private int startNum;
    private String type;
    private String pickerType;

    public PickImageItem(int maxPicCount, int startNum, String type, String pickerType) {
        this.maxPicCount = maxPicCount;
        this.startNum = startNum;
        this.type = type;
        this.pickerType = pickerType;
    }

    public int getMaxPicCount() {
        return maxPicCount;
    }
}
