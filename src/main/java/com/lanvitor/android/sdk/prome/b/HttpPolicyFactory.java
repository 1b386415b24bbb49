/*
 * Builds HttpCheckPolicy instances that all share the one OkHttpClient passed to the constructor.
 */
package com.lanvitor.android.sdk.prome.b;

import android.support.annotation.NonNull;

import com.lanvitor.android.sdk.prome.a.CheckPolicy;
import com.lanvitor.android.sdk.prome.a.PolicyFactory;

import okhttp3.OkHttpClient;

/**
 *
 * 创建基于HTTP的检查策略
 */
public class HttpPolicyFactory implements PolicyFactory {
    private OkHttpClient client;

    /**
     * 构造函数，指定使用{@link OkHttpClient} 用于网络请求
     *
     * @param client OkHttp网络请求客户端
     *
     * @see okhttp3.OkHttpClient
     */
    public HttpPolicyFactory(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public CheckPolicy createDefaultPolicy() {
        // Each call creates a new policy, which also creates a new Handler on the calling thread.
        return new HttpCheckPolicy(client);
    }

    /**
     * The url argument is ignored, so this returns the same kind of policy as
     * createDefaultPolicy().
     */
    @Override
    public CheckPolicy createPolicy(@NonNull String url) {
        //不支持自定义url，默认不采用自定义url
        return new HttpCheckPolicy(client);
    }
}
