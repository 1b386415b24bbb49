package com.lanvitor.android.webview.bridge;

/**
 * 弹框 Bridge，弹框由 AlertHandler 直接展示
 */
public interface AlertBridge extends Bridge {
}
