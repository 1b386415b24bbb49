/*
 * Shows and updates one download notification through a single reused NotificationCompat.Builder,
 * identified by the id given to the constructor. Each method changes some builder fields and
 * re-posts under the same id. Later calls therefore replace the earlier notification and keep any
 * field they do not set, such as the last content text. Titles and texts come from
 * UpgradeSdk.config.
 */
package com.lanvitor.android.sdk.prome.d;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanvitor.android.sdk.prome.UpgradeSdk;
import com.lanvitor.android.sdk.prome.prompt.DefaultPromptActivity;

import java.io.File;
import java.util.Locale;

/**
 *
 * 通知栏显示管理类
 */
public class DownloadNotifier {
    private NotificationCompat.Builder builder;
    private int notificationId;
    private NotificationManager notificationManager;

    public DownloadNotifier(int id, Context context, NotificationManager manager) {
        notificationId = id;
        notificationManager = manager;
        builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(UpgradeSdk.config.getDownloadButtonText())
                .setSmallIcon(android.R.drawable.stat_sys_download);
    }


    public void updateProgress(long current, long total) {
        // Progress values are cast to int. The text shows whole kilobytes by integer division, so
        // 1536000 of 3072000 bytes reads "1500kB/3000kB".
        builder.setProgress((int) total, (int) current, false)
                .setContentTitle(UpgradeSdk.config.getDownloadButtonText())
                .setContentText(String.format(Locale.CHINESE, "%dkB/%dkB", current / 1024, total / 1024))
                .setOngoing(true);
        notificationManager.notify(notificationId, builder.build());
    }

    public void showComplete(String localFilePath) {
        // setProgress(0, 0, false) removes the bar, and auto-cancel lets a tap dismiss the
        // notification.
        builder.setContentTitle(UpgradeSdk.config.getFinishedText())
                .setContentText(UpgradeSdk.config.getInstallButtonText())
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setProgress(0, 0, false)
                .setAutoCancel(true)
                .setOngoing(false);
        // A tap opens DefaultPromptActivity in install mode only if the downloaded file exists.
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
        if (new File(localFilePath).exists()) {
            Intent intent = new Intent(UpgradeSdk.getContext(), DefaultPromptActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(DefaultPromptActivity.EXTRA_TYPE, DefaultPromptActivity.TYPE_INSTALL);
            PendingIntent pIntent = PendingIntent.getActivity(UpgradeSdk.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pIntent);
        }
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * The progress bar is not reset here, so the last progress shown stays visible.
     */
    public void showInstallPrompt() {
        builder.setContentTitle(UpgradeSdk.config.getPausedText())
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setOngoing(false);
        notificationManager.notify(notificationId, builder.build());
    }

    public void showError() {
        builder.setContentTitle(UpgradeSdk.config.getFailedText())
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setProgress(0, 0, false)
                .setOngoing(false);
        notificationManager.notify(notificationId, builder.build());
    }

    public void cancel() {
        notificationManager.cancel(notificationId);
    }
}
