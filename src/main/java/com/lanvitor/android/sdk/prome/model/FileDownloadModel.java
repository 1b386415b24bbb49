/*
 * Describes one download: source url, target directory and file name, status, bytes received so
 * far, and total length. All derived paths are built from the target file, so the temp and info
 * files sit beside it and share its name.
 */
package com.lanvitor.android.sdk.prome.model;

import java.io.File;

/**
 * 一次下载的信息，保存在 path 下的 info 文件中。
 * status：0 未开始，1 下载中，2 已完成；total 为 -1 时表示长度未知。
 */
public class FileDownloadModel {
    private String url;
    private String fileName;
    private String path;
    private int status;
    private long soFar;
    /**
     * Starts at -1, meaning the length is unknown, until setTotal is called.
     */
    private long total = -1;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSoFar() {
        return soFar;
    }

    public void setSoFar(long soFar) {
        this.soFar = soFar;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getTargetFilePath() {
        return new File(path, fileName).getAbsolutePath();
    }

    public String getTempFilePath() {
        // For path /sdcard/dl and fileName app.apk this gives /sdcard/dl/app.apk.temp; the info
        // path likewise ends in .info.
        return getTargetFilePath() + ".temp";
    }

    public String getInfoFilePath() {
        return getTargetFilePath() + ".info";
    }
}
