package com.lanvitor.android.sdk.prome.download;

/**
 * 服务器返回的状态码不是 200 或 206
 */
public class FileDownloadHttpException extends RuntimeException {
}
