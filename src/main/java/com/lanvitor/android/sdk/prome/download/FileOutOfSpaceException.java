package com.lanvitor.android.sdk.prome.download;

/**
 * 存储空间不足以保存下载文件
 */
public class FileOutOfSpaceException extends RuntimeException {
}
