package com.lanvitor.android.webview.bean;

/**
 * 分享多图，字段与车源分享相同
 */
public class ShareMultiImageItem extends ShareBeautyItem {
}
