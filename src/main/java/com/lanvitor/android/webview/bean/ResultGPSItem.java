/*
 * Holds one position as a latitude and longitude pair, fixed at construction.
 */
package com.lanvitor.android.webview.bean;

/**
 * 定位结果
 */
public class ResultGPSItem {
    private double latitude;
    private double longitude;

    public ResultGPSItem(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
