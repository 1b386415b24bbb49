/*
 * Interface through which name-keyed page events with map payloads are registered; BridgeManager
 * hands it to the handler it builds for its first dispatch step.
 */
package com.lanvitor.android.webview.bridge;

import com.lanvitor.android.webview.BridgeResult;

import java.util.Map;

/**
 * 该接口为jockey提供
 * 根据模块的不同细分不同的接口
 */
public interface NativeBridge extends Bridge {

    void registerHandler(String name, BridgeResult<Map, Object> callback);


    void registerListener(String name, BridgeResult<Map, Object> callback);

    /**
     * 获取到Handler的实现类
     *
     * @return 获取到的Handler实现类
     */
    Class<?> getHandlerClass();
}
