package com.lanvitor.android.sdk.prome.download;

/**
 * 设置为仅 Wi-Fi 下载，但当前网络不是 Wi-Fi
 */
public class FileDownloadNetworkPolicyException extends RuntimeException {
}
