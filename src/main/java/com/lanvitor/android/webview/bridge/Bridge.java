package com.lanvitor.android.webview.bridge;

/**
 * 所有 Bridge 接口的基础接口
 */
public interface Bridge {
}
