/*
 * Holder for an image share with a full image and a thumbnail reference, each set through its own
 * setter.
 */
package com.lanvitor.android.webview.bean;

/**
 * 分享图片
 */
public class SharePicItem {
    private String fullImage;
    private String thumbnailImage;

    public String getFullImage() {
        return fullImage;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }
}
