/*
 * Checks for a new version by calling an HTTP endpoint whose host depends on the configured
 * environment, sending the app, OS, current version and device details in the query string. The
 * URL is built once in the constructor from UpgradeSdk.config, so later config changes are not
 * seen by this instance. check() sends the request asynchronously and, from OkHttp's background
 * callback, posts the listener call back through the Handler: update available, no update, or
 * error.
 */
package com.lanvitor.android.sdk.prome.b;

import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.prome.a.CheckPolicy;
import com.lanvitor.android.sdk.prome.a.UpgradeListener;
import com.lanvitor.android.sdk.prome.model.StandResp;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.UpgradeSdk;
import com.lanvitor.android.sdk.prome.utils.ApkInstaller;

import io.bugtags.agent.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 通过Http请求检查更新的策略
 */
public class HttpCheckPolicy implements CheckPolicy {
    /**
     * SQA环境狗子的网址
     */
    private static final String SQA_URL = "http://sqa.upgrade.example/app/version";
    /**
     * 预发环境狗子的网址
     */
    private static final String PREPUB_URL = "http://prepub.upgrade.example/app/version";
    /**
     * 生产环境狗子的网址
     */
    private static final String PROD_URL = "https://upgrade.example/app/version";

    /**
     * 检查更新用的网络请求客户端
     */
    private OkHttpClient client;
    /**
     * Created with new Handler() in the constructor, so it is bound to the constructing thread's
     * Looper. The policy must be built on a thread that has a Looper, and every listener callback
     * runs on that thread.
     */
    private Handler handler;
    /**
     * 检查更新的url
     */
    private HttpUrl url;

    /**
     * 构造函数，设置更新检查接口网址
     *
     * @param client 检查更新用的网络请求客户端
     */
    public HttpCheckPolicy(@NonNull OkHttpClient client) {
        this.client = client;
        this.handler = new Handler();
        HashMap<String, String> platformParams = new HashMap<>();
        platformParams.put("platformVersion", String.valueOf(Build.VERSION.SDK_INT));
        platformParams.put("device", Build.MODEL);
        String host;
        // Environment 1 selects SQA_URL and 2 selects PREPUB_URL; 3 or any other value falls
        // through default to PROD_URL.
        switch (UpgradeSdk.config.getEnvironment()) {
            default:
            case 3: {
                host = PROD_URL;
                break;
            }
            case 2: {
                host = PREPUB_URL;
                break;
            }
            case 1: {
                host = SQA_URL;
                break;
            }
        }
        String platformParamsStr = "";
        try {
            // The device map becomes a JSON object string that is URL-encoded here and then added
            // with addEncodedQueryParameter, so OkHttp does not encode it a second time.
            platformParamsStr = URLEncoder.encode((new JSONObject(platformParams)).toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        url = HttpUrl.parse(host).newBuilder()
                .addQueryParameter("appCode", UpgradeSdk.config.getAppId())
                .addQueryParameter("subType", UpgradeSdk.config.getSubType())
                .addQueryParameter("osType", "android")
                .addQueryParameter("version", ApkInstaller.getCurrentVersion())
                .addEncodedQueryParameter("params", platformParamsStr)
                .build();
    }

    @Override
    public void check(@NonNull final UpgradeListener listener) {
        Request.Builder builder = new Request.Builder().url(url);
        // The call is created through OkHttp3Instrumentation rather than client.newCall, and
        // enqueue runs it off the calling thread.
        Call call = OkHttp3Instrumentation.newCall(client, OkHttp3Instrumentation.build(builder));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp callbacks run on its worker threads, so results are handed to the
                // handler's thread before the listener is touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    // The body is read fully into a string and closed before parsing, because it
                    // is parsed twice: once as a JSONObject for the success flag and once with
                    // Gson into StandResp.
                    String str = response.body().string();
                    response.close();
                    try {
                        JSONObject jsobj = new JSONObject(str);
                        if (jsobj.optBoolean("success")) {
                            StandResp resp = new Gson().fromJson(str, StandResp.class);
                            if (resp.isSuccess() && resp.getData() != null) {
                                final UpgradeInfo info = UpgradeInfoMapper.toUpgradeInfo(resp.getData());
                                // Any non-zero strategy from UpgradeInfoMapper counts as an
                                // available update; 0 means no update.
                                if (info.getUpgradeStrategy() != 0) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onUpdateAvailable(info);
                                        }
                                    });
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onNoUpdate();
                                        }
                                    });
                                }
                                // Returning here skips the shared error path below. Every other
                                // outcome ends in onError, including a non-2xx status, a missing
                                // body, success false, null data or a parse exception.
                                return;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }
        });
    }
}
