package com.lanvitor.android.sdk.prome.download;

/**
 * 下载过程中网络断开
 */
public class FileDownloadDisconnectException extends RuntimeException {
}
