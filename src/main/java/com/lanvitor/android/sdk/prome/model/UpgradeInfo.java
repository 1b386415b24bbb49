/*
 * Mutable record of a pending new version: download url, expected MD5 and size, refresh url,
 * description, version text and strategy code. The accessors are plain, so no field is checked or
 * normalized here.
 */
package com.lanvitor.android.sdk.prome.model;

/**
 * 保存在本地的新版本信息
 * upgradeStrategy：0 不需要更新，1 强制更新，2 建议更新，3 被动更新
 */
public class UpgradeInfo {
    private String downloadUrl;
    private String fileMd5;
    private long fileSize;
    private String refreshUrl;
    private String upgradeDesc;
    private String upgradeVersion;
    /**
     * Stored as an int code, while UpgradeModel holds the strategy as a String, so moving between
     * the two requires a conversion.
     */
    private int upgradeStrategy;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }

    public void setRefreshUrl(String refreshUrl) {
        this.refreshUrl = refreshUrl;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public int getUpgradeStrategy() {
        return upgradeStrategy;
    }

    public void setUpgradeStrategy(int upgradeStrategy) {
        this.upgradeStrategy = upgradeStrategy;
    }
}
