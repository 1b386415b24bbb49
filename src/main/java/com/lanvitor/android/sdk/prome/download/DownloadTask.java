/*
 * Downloads one URL into a temp file with OkHttp on a background-priority thread, then renames the
 * temp file to the target path and reports completion through DownloadListener. When the saved
 * model and the temp file agree, run() resumes with a Range request and appends from the saved
 * offset; otherwise it deletes both files and starts from zero. Each buffer written updates the
 * model's soFar, and the finally block saves the model on every exit, so the next run's canResume
 * sees the latest offset. After each buffer, checkNetwork ends the loop on cancel() and throws on
 * a lost network or a Wi-Fi-only breach. handleException maps those throws to listener error
 * codes.
 */
package com.lanvitor.android.sdk.prome.download;

import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvitor.android.sdk.prome.UpgradeSdk;
import com.lanvitor.android.sdk.prome.model.FileDownloadModel;
import com.lanvitor.android.sdk.prome.utils.ApkInstaller;
import com.lanvitor.android.sdk.prome.utils.AppUtils;
import com.lanvitor.android.sdk.prome.utils.UpgradeFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;

import javax.net.ssl.SSLException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask implements Runnable {

    private static final int BUFFER_SIZE = 8192;

    private OkHttpClient httpClient;

    private FileDownloadModel downloadModel;

    private DownloadListener listener;

    private boolean wifiOnly;

    /**
     * cancel() may run on another thread than run(), and volatile makes the write visible to
     * checkNetwork in the loop.
     */
    private volatile boolean cancelled = false;

    /**
     * Throttle state for publishProgress. Starting both at 0 means the first notification waits
     * only for a chunk's worth of bytes, because elapsedRealtime is time since boot.
     */
    private long lastNotifiedSize = 0;

    private long lastNotifiedTime = 0;

    public DownloadTask(OkHttpClient httpClient, FileDownloadModel downloadModel, DownloadListener listener, boolean wifiOnly) {
        this.httpClient = httpClient;
        this.downloadModel = downloadModel;
        this.listener = listener;
        this.wifiOnly = wifiOnly;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // When the saved offset cannot be trusted, both the temp and target files are deleted so
        // the body is written into an empty file from offset 0.
        boolean isResume = canResume();
        if (!isResume) {
            clearFiles();
        }
        Request.Builder builder = new Request.Builder().url(downloadModel.getUrl());
        // FORCE_NETWORK bypasses any OkHttp cache, so a stale cached body is never written into
        // the file.
        builder.cacheControl(CacheControl.FORCE_NETWORK);
        if (isResume) {
            // With soFar = 3000 the header is "bytes=3000-", which asks only for the remaining
            // bytes.
            builder.addHeader("Range", AppUtils.format("bytes=%d-", downloadModel.getSoFar()));
        }
        RandomAccessFile outputStream = null;
        Response response = null;
        try {
            response = httpClient.newCall(builder.build()).execute();
            boolean isNormal = response.code() == HttpURLConnection.HTTP_OK;
            // A 206 is accepted only when a range was requested. A 200 on a resume means the full
            // body is coming, so fileSoFar restarts at 0.
            boolean isResume206 = response.code() == HttpURLConnection.HTTP_PARTIAL && isResume; //206 表示断点续传
            if (!(isNormal || isResume206)) {
                throw new FileDownloadHttpException();
            }

            long fileTotal = downloadModel.getTotal();
            // A 206 body's length covers only the remainder, so the stored total is kept. It is
            // replaced only on a full 200 response or when no total is known; then a 206 adds
            // the bytes already on disk.
            if (isNormal || fileTotal <= 0) {
                // contentLength is -1 when the server gives no length. Example: soFar 3000 and a
                // 206 body of 2000 give a stored total of 5000.
                fileTotal = response.body().contentLength();
                if (isResume206 && fileTotal >= 0) {
                    fileTotal += downloadModel.getSoFar();
                }
                downloadModel.setTotal(fileTotal);
            }
            // Progress counts from the saved offset only when the server honoured the range.
            long fileSoFar = isResume206 ? downloadModel.getSoFar() : 0;
            downloadModel.setStatus(1);
            outputStream = openTempFile(isResume206, fileTotal);
            InputStream inputStream = response.body().byteStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                fileSoFar += bytesRead;
                // soFar is stored in the model for every buffer, even when no callback fires, so
                // the finally block saves the exact offset written.
                publishProgress(fileSoFar, fileTotal);
                // A true result means cancelled, so the loop leaves quietly. A lost network or a
                // Wi-Fi-only breach throws instead, and the catch below maps it to an error code.
                if (checkNetwork()) {
                    break;
                }
            }
            // A stream shorter than the total, or a cancel, ends the run with no completion
            // callback. With no total (-1) the end of the stream completes it.
            if (fileSoFar == fileTotal || (fileTotal == -1 && !cancelled)) {
                renameTempFile();
                downloadModel.setStatus(2);
                notifyComplete();
            }
        } catch (Exception e) {
            handleException(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
            // Saving the model here records the offset, total and status on success, cancel and
            // error alike. canResume reads these values on the next run.
            UpgradeFileUtils.saveDownloadModel(downloadModel);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Any existing target file is deleted first, so the rename can take its path.
     */
    private void renameTempFile() {
        String tempPath = downloadModel.getTempFilePath();
        String filePath = downloadModel.getTargetFilePath();
        File tempFile = new File(tempPath);
        File apkFile = new File(filePath);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        tempFile.renameTo(apkFile);
        tempFile.delete();
    }

    /**
     * Resume needs a nonzero soFar and a temp file at least soFar bytes long. When the total is
     * known, the file must also not exceed it, and soFar must be below it. Example: soFar 3000,
     * file 3000, total 5000 resumes. soFar 5000 with total 5000 does not, and neither does a
     * missing file, whose length is 0.
     */
    private boolean canResume() {
        long tempFileSize = new File(downloadModel.getTempFilePath()).length();
        return !(downloadModel.getSoFar() == 0
                || tempFileSize < downloadModel.getSoFar()
                || (downloadModel.getTotal() != -1 && (tempFileSize > downloadModel.getTotal() || downloadModel.getSoFar() >= downloadModel.getTotal())));
    }

    private void clearFiles() {
        AppUtils.deleteFile(downloadModel.getTempFilePath());
        AppUtils.deleteFile(downloadModel.getTargetFilePath());
    }

    /**
     * This returns true only for cancel. The two network conditions throw, which ends the try
     * block in run() and goes to handleException.
     */
    private boolean checkNetwork() {
        if (cancelled) {
            return true;
        }
        if (!ApkInstaller.isNetworkConnected()) {
            throw new FileDownloadDisconnectException();
        }
        if (wifiOnly && !ApkInstaller.isWifiConnected()) {
            throw new FileDownloadNetworkPolicyException();
        }
        return false;
    }

    /**
     * A callback fires only when both more than chunkSize bytes and more than intervalMillis have
     * passed since the last one. The last bytes of a file may therefore produce no onProgress,
     * only onComplete.
     */
    private void publishProgress(long progress, long total) {
        downloadModel.setSoFar(progress); //先把进度保存下来
        long now = SystemClock.elapsedRealtime();
        long diffSize = progress - lastNotifiedSize;
        long diffTime = now - lastNotifiedTime;
        if (diffSize > UpgradeSdk.config.getChunkSize() && diffTime > UpgradeSdk.config.getIntervalMillis()) {
            listener.onProgress(progress, total);
            lastNotifiedSize = progress;
            lastNotifiedTime = now;
        }
    }

    private void notifyComplete() {
        listener.onComplete(downloadModel.getTargetFilePath());
    }

    /**
     * Each branch reports exactly one onError. Socket and SSL failures take the delayed path so
     * the network state can settle before it is classified.
     */
    private void handleException(Exception exception) {
        if (exception instanceof FileDownloadHttpException) {
            listener.onError(DownloadListener.ERROR_HTTP);
        } else if (exception instanceof FileDownloadDisconnectException) {
            listener.onError(DownloadListener.ERROR_DISCONNECTED);
        } else if (exception instanceof FileDownloadNetworkPolicyException) {
            listener.onError(DownloadListener.ERROR_NETWORK_POLICY);
        } else if (exception instanceof FileOutOfSpaceException) {
            listener.onError(DownloadListener.ERROR_NO_SPACE);
        } else if (exception instanceof SocketException
                || exception instanceof SSLException) {
            retryAfterDelay();
        } else {
            listener.onError(DownloadListener.ERROR_UNKNOWN);
        }
    }

    /**
     * No new run is started here. After one second the network is checked again: a live non-Wi-Fi
     * connection under wifiOnly reports the policy error, and anything else reports a disconnect.
     */
    private void retryAfterDelay() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (wifiOnly && ApkInstaller.isNetworkConnected() && !ApkInstaller.isWifiConnected()) {
            listener.onError(DownloadListener.ERROR_NETWORK_POLICY);
        } else {
            listener.onError(DownloadListener.ERROR_DISCONNECTED);
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private RandomAccessFile openTempFile(boolean isResume206, long fileTotal) throws IOException {
        String fileTempPath = downloadModel.getTempFilePath();
        if (TextUtils.isEmpty(fileTempPath)) {
            // This RuntimeException reaches handleException as ERROR_UNKNOWN.
            throw new RuntimeException("found invalid internal destination path, empty");
        }

        File file = new File(fileTempPath);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException(AppUtils.format("create new file error  %s", file.getAbsolutePath()));
        }
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

        // A total of 0 or -1 skips the space check. Example: total 5000 with a 3000-byte file
        // requires 2000 free bytes.
        if (fileTotal > 0) {
            long requiredSpace = fileTotal - randomAccessFile.length();
            if (AppUtils.getAvailableSpace(fileTempPath) < requiredSpace) {
                // The file is closed before throwing, because run() only closes an outputStream
                // that has been assigned.
                randomAccessFile.close();
                throw new FileOutOfSpaceException();
            }
        }

        if (isResume206) {
            randomAccessFile.seek(downloadModel.getSoFar());
        }
        return randomAccessFile;
    }

}
