/*
 * Copies the server's UpgradeModel fields into an UpgradeInfo and reduces its upgrade decision to
 * an int strategy, which both check policies use.
 */
package com.lanvitor.android.sdk.prome.b;

import android.support.annotation.NonNull;

import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.model.UpgradeModel;
import com.lanvitor.android.sdk.prome.utils.ApkInstaller;

/**
 *
 * 类之间的字段映射
 */
public class UpgradeInfoMapper {

    /**
     * 将HTTP返回的数据转换为内部model
     *
     * @param model  HTTP返回的数据
     */
    public static UpgradeInfo toUpgradeInfo(@NonNull UpgradeModel model) {
        UpgradeInfo ret = new UpgradeInfo();
        ret.setDownloadUrl(model.getDownloadUrl());
        ret.setFileMd5(model.getNewMd5());
        ret.setFileSize(model.getNewSize());
        ret.setRefreshUrl(model.getRefreshUrl());
        ret.setUpgradeDesc(model.getUpgradeCopy());
        ret.setUpgradeVersion(model.getNewVersionName());
        ret.setUpgradeStrategy(mapStrategy(model));
        return ret;
    }

    /**
     * 将策略映射为内部策略
     */
    public static int mapStrategy(UpgradeModel model) {
        //如果返回信息中不需要升级，则直接转换为不需要升级的内部策略
        if (!model.isNeedUpgrade()) {
            return 0;
        }

        //如果服务器版本号较本地版本号旧，则直接使用内部不需要更新合适
        if (ApkInstaller.compareVersion(ApkInstaller.getCurrentVersion(), model.getNewVersionCode()) >= 0) {
            // Compares against the installed version first. A result of 0 or more means the
            // server's version code is not newer, so no upgrade is offered even when the server
            // asks for one.
            return 0;
        }

        //除了以下，都是不需要更新
        switch (model.getUpgradeStrategy()) {
            // For example, needUpgrade true, a newer version code and "ADVICE" give 2; an
            // unrecognised strategy string gives 0.
            case "FORCE":
                return 1;
            case "ADVICE":
                return 2;
            case "PASSIVE":
                return 3;
            default:
                return 0;
        }
    }
}
