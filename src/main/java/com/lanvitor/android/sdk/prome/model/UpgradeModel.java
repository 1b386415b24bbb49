/*
 * Read-only server payload with only getters. It says whether an upgrade is needed and gives the
 * new version's code, name, download url, MD5, size, refresh url and display text.
 */
package com.lanvitor.android.sdk.prome.model;

/**
 * 升级服务返回的版本数据
 */
public class UpgradeModel {
    private boolean needUpgrade;
    /**
     * The strategy and version code arrive here as strings, unlike the int strategy kept in
     * UpgradeInfo.
     */
    private String upgradeStrategy;
    private String newVersionCode;
    private String newVersionName;
    private String downloadUrl;
    private String newMd5;
    private long newSize;
    private String refreshUrl;
    private String upgradeCopy;

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public String getUpgradeStrategy() {
        return upgradeStrategy;
    }

    public String getNewVersionCode() {
        return newVersionCode;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getNewMd5() {
        return newMd5;
    }

    public long getNewSize() {
        return newSize;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }

    public String getUpgradeCopy() {
        return upgradeCopy;
    }
}
