/*
 * Plain holder for the details of a shared car listing, filled field by field through setters,
 * with getters for brand, car url, series and price; ShareMultiImageItem reuses all of it.
 */
package com.lanvitor.android.webview.bean;

/**
 * 分享车源
 */
public class ShareBeautyItem {
    private String carId;
    /**
     * A raw List, so the element type is not checked when images are set.
     */
    private java.util.List imgs;
    private String brand;
    private String avatarUrl;
    private String carUrl;
    /**
     * Date, mileage and price are kept as strings, so their formatting comes from whoever fills
     * them in.
     */
    private String date;
    private String mile;
    private String series;
    private String price;

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setImgs(java.util.List imgs) {
        this.imgs = imgs;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCarUrl() {
        return carUrl;
    }

    public void setCarUrl(String carUrl) {
        this.carUrl = carUrl;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
