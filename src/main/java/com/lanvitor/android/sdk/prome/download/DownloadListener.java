/*
 * Callbacks that report a download run: a start, an error carrying one of the ERROR_ codes below,
 * byte progress against a total, and completion with a file name.
 */
package com.lanvitor.android.sdk.prome.download;

public interface DownloadListener {

    void onStart();

    void onError(int error);

    void onProgress(long progress, long total);

    void onComplete(String fileName);

    int ERROR_HTTP = 1;
    /** 当前设置只能在 Wi-Fi 下下载，但网络状态为非 Wi-Fi */
    int ERROR_NETWORK_POLICY = 2;
    /** 网络断开 */
    int ERROR_DISCONNECTED = 3;
    /** 存储空间不足 */
    int ERROR_NO_SPACE = 4;
    /** 其他错误 */
    int ERROR_UNKNOWN = 5;
}
