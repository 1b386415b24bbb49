/*
 * Answers an update check from a JSON string given up front. The string is parsed with Gson into
 * UpgradeModel and mapped the same way as the HTTP result, and the listener is called
 * synchronously on the caller's thread.
 */
package com.lanvitor.android.sdk.prome.b;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.prome.a.CheckPolicy;
import com.lanvitor.android.sdk.prome.a.UpgradeListener;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.model.UpgradeModel;

/**
 *
 * 通过本地json获取更新信息
 */
public class JsonCheckPolicy implements CheckPolicy {
    private Gson gson = new Gson();
    private String json;

    /***
     * 构造函数
     *
     * @param json json字符串
     */
    public JsonCheckPolicy(@NonNull String json) {
        this.json = json;
    }

    @Override
    public void check(@NonNull UpgradeListener checkListener) {
        try {
            UpgradeInfo info = UpgradeInfoMapper.toUpgradeInfo(gson.fromJson(json, UpgradeModel.class));
            if (info.getUpgradeStrategy() != 0) {
                checkListener.onUpdateAvailable(info);
            } else {
                checkListener.onNoUpdate();
            }
        } catch (Exception e) {
            // Parse or mapping failures land here. Because the listener calls sit inside the try,
            // an exception thrown by the listener itself also leads to an extra onError.
            checkListener.onError();
        }
    }
}
