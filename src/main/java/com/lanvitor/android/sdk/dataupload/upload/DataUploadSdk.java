/*
 * Uploads collected objects as JSON to one configured server. Collectors are registered per entity
 * class. Each submission looks up the collector by that class to get its channel code and builds
 * the JSON body on the caller's thread. The body is then posted on a single background thread, so
 * uploads go out one at a time in submission order. Anything submitted before init sets a url is
 * logged and dropped.
 */
package com.lanvitor.android.sdk.dataupload.upload;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvitor.android.sdk.dataupload.collect.Collector;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 数据上传：每条数据以 JSON 形式 POST 到收集服务器，
 * 报文为 {"code": 收集器的通道编号, "data": [数据...]}。
 */
public final class DataUploadSdk {

    private static final String TAG = "DataUploadSdk";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Keyed by exact class: a subclass instance finds no collector unless its own class was
     * registered.
     */
    private static final Map<Class<?>, Collector<?>> collectors = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * Volatile, so a url set by init on one thread is visible to submitters on other threads.
     */
    private static volatile String serverUrl;

    private DataUploadSdk() {
    }

    /**
     * 设置收集服务器地址。
     */
    public static void init(String url) {
        serverUrl = url;
    }

    /**
     * 登记 type 类数据的收集器。
     */
    public static <T> void register(Application application, Class<T> type, Collector<T> collector) {
        collectors.put(type, collector);
        // collect runs on the caller's thread right after the put, so entities submitted during
        // collect already find their collector.
        collector.collect(application, new CollectTask<T>() {
            @Override
            public void submit(T entity) {
                submitEntity(entity);
            }
        });
    }

    public static void submitEntity(Object entity) {
        submit(Collections.singletonList(entity), entity.getClass());
    }

    public static <T> void submitListOf(List<T> entities, Class<T> type) {
        submit(entities, type);
    }

    private static void submit(List<?> entities, Class<?> type) {
        Collector<?> collector = collectors.get(type);
        // Read once into a local, so the check and the request use the same url even if init runs
        // at the same time.
        final String url = serverUrl;
        if (collector == null || url == null) {
            Log.w(TAG, "no collector or server for " + type.getName() + ", dropped");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", collector.getCode());
        JsonArray data = new JsonArray();
        for (Object entity : entities) {
            data.add(gson.toJsonTree(entity));
        }
        body.add("data", data);
        final Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, body.toString())).build();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        Log.w(TAG, "upload failed: HTTP " + response.code());
                    }
                } catch (IOException e) {
                    Log.w(TAG, "upload failed", e);
                }
            }
        });
    }
}
