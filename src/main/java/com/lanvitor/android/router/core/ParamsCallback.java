package com.lanvitor.android.router.core;

import java.util.Map;

/**
 * Receives a route's result data after it was registered for a router id.
 */
public interface ParamsCallback {
    /**
     * 路由产生的结果都丢给这里
     *
     * @param data 路由给过来的数据
     */
    void onResult(Map<String, Object> data);
}
