/*
 * Downloads a zip over HTTP to a file, unpacks it into a folder and deletes the zip, on a new
 * background thread per call. onStart runs on the caller's thread; progress and result callbacks
 * are posted to the main looper. A network or HTTP failure ends with onDownloadFailed and skips
 * unpacking, an unpack failure ends with onUnzipFailed, and success reports the target folder, not
 * the zip.
 */
package com.lanvitor.android.webview.helper.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载 zip 包并解压到目录；回调都在主线程执行
 */
public class FileDownloader {

    /**
     * Callbacks are posted in order to one main-thread handler, so every onProgress call arrives
     * before the result callback.
     */
    public interface Callback {
        void onStart();

        void onSuccess(String filePath);

        void onDownloadFailed(Exception e);

        /** 下载进度，0 到 100 */
        void onProgress(int completed);

        void onUnzipFailed(Exception e);
    }

    /**
     * Shared by all instances, so connections are pooled across downloads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void download(final String url, final String zipPath, final String dir, final Callback callback) {
        // Runs synchronously before the worker starts, so it always precedes any posted callback.
        callback.onStart();
        new Thread() {
            @Override
            public void run() {
                File zipFile = new File(zipPath);
                // The response is closed once save returns or throws, which frees the connection.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-success status is thrown like a network error so it takes the same
                    // cleanup path.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(response.body(), zipFile, callback);
                } catch (final Exception e) {
                    // A partly written zip is removed so a later run does not find a truncated
                    // file.
                    zipFile.delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadFailed(e);
                        }
                    });
                    // Returning here keeps unzip from running after a failed download.
                    return;
                }
                try {
                    unzip(zipFile, new File(dir));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(dir);
                        }
                    });
                } catch (final IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUnzipFailed(e);
                        }
                    });
                } finally {
                    // The zip is deleted whether unpacking succeeded or failed.
                    zipFile.delete();
                }
            }
        }.start();
    }

    private void save(ResponseBody body, File file, final Callback callback) throws IOException {
        // contentLength is -1 when the server sends no length; then every progress value is 0.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // done * 100 is computed in long, so large files do not overflow; 512 KB of a 2048
                // KB body gives 25.
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Posting only when the whole percent changes limits progress posts to about 101
                // per download instead of one per 8 KB chunk.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(percent);
                        }
                    });
                }
            }
        }
    }

    private static void unzip(File zipFile, File dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Canonical paths resolve dot-dot segments and links, so an entry such as ../x
                // that lands outside dir is rejected; the separator suffix stops a sibling folder
                // like dir2 from matching dir.
                if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("zip entry outside its folder: " + entry.getName());
                }
                // Directory entries only create folders; their files arrive as later entries.
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive may list a file without its
                // directory entry.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    // zip.read returns -1 at the end of the current entry, so each file receives
                    // only its own bytes.
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
