/*
 * OkHttp interceptor that logs each request's method, url and headers before passing it on, then
 * the response code and headers, at verbose level; bodies are never read here.
 */
package com.lanvitor.android.sdk.prome.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通过 PromeLogger 记录每个请求和响应
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        PromeLogger.logVerbose("--> " + request.method() + " " + request.url() + "\n" + request.headers());
        Response response = chain.proceed(request);
        PromeLogger.logVerbose("<-- " + response.code() + " " + request.url() + "\n" + response.headers());
        return response;
    }
}
