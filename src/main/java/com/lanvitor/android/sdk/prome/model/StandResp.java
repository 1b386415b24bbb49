/*
 * Read-only response envelope that pairs a success flag with the version data payload.
 */
package com.lanvitor.android.sdk.prome.model;

/**
 * 升级服务的标准返回：{"success": true, "data": {...}}
 */
public class StandResp {
    private boolean success;
    private UpgradeModel data;

    public boolean isSuccess() {
        return success;
    }

    public UpgradeModel getData() {
        return data;
    }
}
