/*
 * Holds an app's id, key, secret and name plus a map of extra values. EMPTY is a shared
 * placeholder that isValid always rejects. The extras map is copied at construction, so later
 * additions to or removals from the caller's map do not show here. getExtra casts the stored value
 * to whatever type the call site expects.
 */
package com.lanvitor.android.sdk.sdkbase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 的配置对象.
 *
 */
public final class SdkConfig
{

    /**
     * EMPTY fails isValid on two counts: it is matched by reference, and its id and key are empty
     * strings.
     */
    public static final SdkConfig EMPTY = new SdkConfig("", "", "", "");

    private final String appId;
    private final String appKey;
    private final String appSecret;
    private final String appName;
    private final Map<String, Object> extras;

    public SdkConfig(@NonNull String appId, @NonNull String appKey, @NonNull String appSecret,
                     @NonNull String appName)
    {
        this(appId, appKey, appSecret, appName, null);
    }

    public SdkConfig(@NonNull String appId, @NonNull String appKey, @NonNull String appSecret,
                     @NonNull String appName, @Nullable Map<String, Object> extras)
    {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appName = appName;
        // A fresh map is always created, so getExtra works even when no extras were passed and
        // then returns null for every key.
        this.extras = new HashMap<>();

        if (extras != null)
        {
            this.extras.putAll(extras);
        }
    }

    /**
     * 判断配置对象是否有效，空的配置对象和 appId 或 appKey 字段为空串的配置对象均视为无效。
     *
     * @return 配置对象是否有效
     */
    public boolean isValid()
    {
        // EMPTY is checked by reference. A different config built with empty strings still fails,
        // because appId is empty. appSecret and appName are not checked.
        return this != EMPTY && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    /**
     * @return 应用的 Id
     */
    public String getAppId()
    {
        return appId;
    }

    /**
     * @return 应用的 Key
     */
    public String getAppKey()
    {
        return appKey;
    }

    /**
     * @return 应用的密钥
     */
    public String getAppSecret()
    {
        return appSecret;
    }

    /**
     * @return 应用的名称
     */
    public String getAppName()
    {
        return appName;
    }

    /**
     * 获得扩展参数。
     *
     * @param key 参数名
     * @return 参数值
     */
    @Nullable
    public <T> T getExtra(String key)
    {
        //noinspection unchecked
        return (T) extras.get(key);
    }
}
