/*
 * Full-screen activity that shows one step of the upgrade flow at a time inside rootLayout. The
 * step is chosen by the EXTRA_TYPE int of the launching intent or of a later one delivered through
 * onNewIntent. Each view is inflated the first time it is needed and reused after that, and every
 * show method replaces rootLayout's only child. Upgrade info is read again from disk at each step.
 * An upgrade strategy of 1 sets forceUpdate, which blocks background taps, the back key and the
 * cancel button. While the activity is started, a local broadcast receiver updates the progress
 * bar, switches to the Wi-Fi hint, or verifies the finished APK's MD5 and installs it.
 */
package com.lanvitor.android.sdk.prome.prompt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitor.android.sdk.prome.PromeResources;
import com.lanvitor.android.sdk.prome.UpgradeSdk;
import com.lanvitor.android.sdk.prome.model.FileDownloadModel;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.utils.ApkInstaller;
import com.lanvitor.android.sdk.prome.utils.AppUtils;
import com.lanvitor.android.sdk.prome.utils.Md5Utils;
import com.lanvitor.android.sdk.prome.utils.UpgradeFileUtils;

import java.io.File;

public class DefaultPromptActivity extends Activity {

    /**
     * Intent extra keys: EXTRA_TYPE holds one of the TYPE_ codes below, and EXTRA_MSG holds the
     * text for the toast types.
     */
    public static final String EXTRA_TYPE = "ext_type";
    public static final String EXTRA_MSG = "ext_msg";

    /**
     * Dispatched in handleIntent. A missing type reads as 0, matches no case, and leaves the
     * current view unchanged.
     */
    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_UPGRADE = 2;
    public static final int TYPE_LATEST = 3;
    public static final int TYPE_FAILED = 4;
    public static final int TYPE_DOWNLOAD = 5;
    public static final int TYPE_CLOSE = 6;
    public static final int TYPE_NO_PERMISSION = 7;
    public static final int TYPE_NO_SPACE = 8;
    public static final int TYPE_WIFI_HINT = 9;
    public static final int TYPE_TOAST = 10;
    public static final int TYPE_TOAST_AND_CLOSE = 11;
    public static final int TYPE_INSTALL = 12;

    /**
     * Local broadcast action received by DownloadReceiver. Its EXTRA_DOWNLOAD_ACTION_TYPE extra
     * holds one of the DOWNLOAD_ codes.
     */
    public static final String ACTION_DOWNLOAD = "prome.download.action";
    public static final int DOWNLOAD_PROGRESS = 1;
    public static final int DOWNLOAD_NON_WIFI = 2;
    public static final int DOWNLOAD_COMPLETE = 3;
    public static final String EXTRA_DOWNLOAD_ACTION_TYPE = "ext_download_action_type";
    public static final String EXTRA_DOWNLOAD_PROGRESS = "ext_download_progress";
    public static final String EXTRA_DOWNLOAD_TOTAL = "ext_download_total";
    public static final String EXTRA_DOWNLOAD_FILE = "ext_download_file";

    private RelativeLayout rootLayout;

    private View customView;

    private View upgradeView;
    private TextView titleText;
    private TextView contentText;
    private TextView forceContentText;
    private TextView upgradeNowButton;
    private TextView cancelButton;

    private View downloadView;
    private TextView progressText;
    private ProgressBar progressBar;
    private View downloadBackground;
    private View notificationHint;

    private View wifiHintView;
    private View wifiCancelView;
    private View wifiResumeView;

    private View permissionView;
    private View permissionSettingButton;
    private View permissionCancelButton;

    private View noSpaceView;
    private View noSpaceManagerButton;
    private View noSpaceRetryButton;

    /**
     * Set from the upgrade strategy in showUpgradeDialog and showDownloadView. It is read by the
     * root click listener and dispatchKeyEvent, so it keeps the value from the last of those
     * calls.
     */
    private boolean forceUpdate;

    /**
     * One receiver instance is registered in onStart and unregistered in onStop, so it is never
     * registered twice.
     */
    private DownloadReceiver downloadReceiver = new DownloadReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PromeResources.layout.prome_act_default_upgrade);
        // The window fills the screen, so taps outside the inflated dialog land on rootLayout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        rootLayout = (RelativeLayout) findViewById(PromeResources.id.prome_upgrade_root_view);
        // A tap that reaches the root view closes the activity only when the update is not forced.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!forceUpdate) {
                    finish();
                }
            }
        });

        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes handleIntent read the new extras rather than those of
        // the launching intent.
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD);
        // Broadcasts sent while the activity is stopped are not received. Progress and completion
        // sent in that window never reach this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    }

    private void handleIntent() {
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        switch (type) {
            case TYPE_CUSTOM:
                showCustomView();
                break;
            case TYPE_UPGRADE:
                showUpgradeDialog();
                break;
            case TYPE_LATEST:
                showAlreadyLatest();
                break;
            case TYPE_FAILED:
                showUpdateFailed();
                break;
            case TYPE_DOWNLOAD:
                showDownloadView();
                break;
            case TYPE_CLOSE:
                closeActivity();
                break;
            case TYPE_NO_PERMISSION:
                showPermissionDialog();
                break;
            case TYPE_NO_SPACE:
                showNoSpaceDialog();
                break;
            case TYPE_WIFI_HINT:
                showWifiHint();
                break;
            case TYPE_TOAST:
                String msg = getIntent().getStringExtra(EXTRA_MSG);
                showToast(msg);
                break;
            case TYPE_TOAST_AND_CLOSE:
                msg = getIntent().getStringExtra(EXTRA_MSG);
                showToast(msg);
                closeActivity();
                break;
            // The saved download model is found through the info-file path derived from the
            // upgrade info. An existing target APK is installed only if its MD5 matches, and a
            // mismatch deletes the downloaded files. Every path then closes the activity,
            // including a missing APK or unreadable info.
            case TYPE_INSTALL: {
                UpgradeInfo upgradeInfo = UpgradeFileUtils.readUpgradeInfo(AppUtils.getUpgradeInfoPath());
                if (upgradeInfo != null) {
                    // createDownloadModel is used here only to get the info-file path; the saved
                    // model is read from that path.
                    FileDownloadModel downloadModel = UpgradeFileUtils.readDownloadModel(UpgradeFileUtils.createDownloadModel(upgradeInfo).getInfoFilePath());
                    if (downloadModel != null) {
                        String filePath = downloadModel.getTargetFilePath();
                        File apkFile = new File(filePath);
                        if (apkFile.exists()) {
                            if (!Md5Utils.verify(upgradeInfo.getFileMd5(), apkFile)) {
                                showToast("文件校验不匹配，请尝试重新下载");
                                UpgradeFileUtils.deleteDownloadFiles(downloadModel);
                            } else {
                                ApkInstaller.install(UpgradeSdk.getContext(), apkFile);
                            }
                        }
                    }
                }
                closeActivity();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Each show method inflates its view once and then swaps it in as rootLayout's only child.
     */
    private void showCustomView() {
        if (customView == null) {
            initCustomView();
        }
        rootLayout.removeAllViews();
        rootLayout.addView(customView);
    }

    private void showUpgradeDialog() {
        if (upgradeView == null) {
            initUpgradeView();
        }
        rootLayout.removeAllViews();
        rootLayout.addView(upgradeView);
        // The info is read from disk on each call, so a dialog shown again reflects the current
        // file.
        UpgradeInfo upgradeInfo = UpgradeFileUtils.readUpgradeInfo(AppUtils.getUpgradeInfoPath());
        if (upgradeInfo != null) {
            // Strategy 1 hides the cancel button and shows the forced-update text. Any other value
            // shows cancel and hides that text.
            forceUpdate = upgradeInfo.getUpgradeStrategy() == 1;
            if (titleText != null) {
                titleText.setText(String.format("发现新版本(%s)", upgradeInfo.getUpgradeVersion()));
            }
            if (contentText != null) {
                contentText.setText(upgradeInfo.getUpgradeDesc());
            }
            if (forceUpdate) {
                setViewVisibility(cancelButton, View.GONE);
                setViewVisibility(forceContentText, View.VISIBLE);
            } else {
                setViewVisibility(cancelButton, View.VISIBLE);
                setViewVisibility(forceContentText, View.GONE);
            }
        } else {
            finish();
            Toast.makeText(this, "升级文件解析出错", Toast.LENGTH_SHORT).show();
        }
    }

    private void showAlreadyLatest() {
        finish();
        Toast.makeText(this, "已经是最新版", Toast.LENGTH_SHORT).show();
    }

    private void showUpdateFailed() {
        finish();
        Toast.makeText(this, "更新失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * This shows nothing when the saved model has status 2, which DownloadTask sets after renaming
     * the finished file. The view then stays on whatever was showing before.
     */
    private void showDownloadView() {
        UpgradeInfo upgradeInfo = UpgradeFileUtils.readUpgradeInfo(AppUtils.getUpgradeInfoPath());
        if (upgradeInfo == null) {
            // As in showUpgradeDialog: info that is missing or cannot be read closes the activity.
            finish();
            Toast.makeText(this, "升级文件解析出错", Toast.LENGTH_SHORT).show();
            return;
        }
        FileDownloadModel downloadModel = UpgradeFileUtils.readDownloadModel(UpgradeFileUtils.createDownloadModel(upgradeInfo).getInfoFilePath());
        if (downloadModel != null && downloadModel.getStatus() == 2) {
            return;
        }
        forceUpdate = upgradeInfo.getUpgradeStrategy() == 1;
        if (downloadView == null) {
            initDownloadView();
        }
        rootLayout.removeAllViews();
        rootLayout.addView(downloadView);
        // In a forced update the background is hidden, so its click listener, which can close the
        // activity, cannot be reached.
        if (forceUpdate) {
            setViewVisibility(downloadBackground, View.GONE);
        } else {
            setViewVisibility(downloadBackground, View.VISIBLE);
        }
    }

    private void showWifiHint() {
        if (wifiHintView == null) {
            initWifiHintView();
        }
        rootLayout.removeAllViews();
        rootLayout.addView(wifiHintView);
    }

    private void showPermissionDialog() {
        if (permissionView == null) {
            initPermissionView();
        }
        rootLayout.removeAllViews();
        rootLayout.addView(permissionView);
    }

    private void showNoSpaceDialog() {
        if (noSpaceView == null) {
            initNoSpaceView();
        }
        rootLayout.removeAllViews();
        rootLayout.addView(noSpaceView);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * An inflation failure is swallowed and leaves customView null.
     */
    private void initCustomView() {
        try {
            customView = LayoutInflater.from(this).inflate(UpgradeSdk.config.getCheckingViewLayout(), rootLayout, false);
        } catch (Exception ignored) {
        }
    }

    /**
     * The layout comes from config, so a custom layout may lack some ids. findViewById then leaves
     * those fields null, and the null-checking helpers below skip them.
     */
    private void initUpgradeView() {
        try {
            upgradeView = LayoutInflater.from(this).inflate(UpgradeSdk.config.getDialogLayout(), rootLayout, false);
            titleText = (TextView) upgradeView.findViewById(PromeResources.id.prome_upgrade_title);
            contentText = (TextView) upgradeView.findViewById(PromeResources.id.prome_upgrade_content);
            forceContentText = (TextView) upgradeView.findViewById(PromeResources.id.prome_upgrade_force_content);
            upgradeNowButton = (TextView) upgradeView.findViewById(PromeResources.id.prome_upgrade_now);
            cancelButton = (TextView) upgradeView.findViewById(PromeResources.id.prome_upgrade_cancel);
        } catch (Exception ignored) {
        }
        // With no network only a toast appears. On Wi-Fi the download starts at once with true as
        // the second argument. On any other network the Wi-Fi hint is shown first, and its resume
        // button starts the download with false.
        setViewClickListener(upgradeNowButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ApkInstaller.isNetworkConnected()) {
                    if (ApkInstaller.isWifiConnected()) {
                        UpgradeInfo upgradeInfo = UpgradeFileUtils.readUpgradeInfo(AppUtils.getUpgradeInfoPath());
                        if (upgradeInfo != null) {
                            UpgradeSdk.downloadUpdate(upgradeInfo.getDownloadUrl(), true);
                            showDownloadView();
                        } else {
                            showToast("配置文件出现错误，请重新启动或手动检查升级");
                            finish();
                        }
                    } else {
                        showWifiHint();
                    }
                } else {
                    // The application context is used here, so the toast does not depend on this
                    // activity.
                    Toast.makeText(UpgradeSdk.getContext(), "无法连接网络", Toast.LENGTH_SHORT).show();
                }
            }
        });

        setViewClickListener(cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDownloadView() {
        try {
            downloadView = LayoutInflater.from(this).inflate(UpgradeSdk.config.getDownloadViewLayout(), rootLayout, false);
            progressText = (TextView) downloadView.findViewById(PromeResources.id.prome_download_progress_text);
            progressBar = (ProgressBar) downloadView.findViewById(PromeResources.id.prome_download_progress);
            downloadBackground = downloadView.findViewById(PromeResources.id.prome_download_background);
            notificationHint = downloadView.findViewById(PromeResources.id.prome_download_notification_hint);
        } catch (Exception ignored) {
        }
        // The background closes the activity only when ApkInstaller.canInstall allows it;
        // otherwise the notification hint is revealed.
        setViewClickListener(downloadBackground, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApkInstaller.canInstall(DefaultPromptActivity.this)) {
                    finish();
                } else {
                    setViewVisibility(notificationHint, View.VISIBLE);
                }
            }
        });
    }

    private void initWifiHintView() {
        try {
            wifiHintView = LayoutInflater.from(this).inflate(UpgradeSdk.config.getWifiHintLayout(), rootLayout, false);
            wifiCancelView = wifiHintView.findViewById(PromeResources.id.prome_wifi_hint_cancel_download);
            wifiResumeView = wifiHintView.findViewById(PromeResources.id.prome_wifi_hint_resume_download);
        } catch (Exception ignored) {
        }
        // In a forced update, cancelling returns to the upgrade dialog instead of closing.
        // Otherwise the activity closes and the SDK notification is dismissed.
        setViewClickListener(wifiCancelView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeInfo upgradeInfo = UpgradeFileUtils.readUpgradeInfo(AppUtils.getUpgradeInfoPath());
                if (upgradeInfo != null && upgradeInfo.getUpgradeStrategy() == 1) {
                    showUpgradeDialog();
                } else {
                    finish();
                    UpgradeSdk.dismissNotification();
                }
            }
        });
        // Resuming re-reads the info and restarts the download with false as its second argument
        // before showing progress.
        setViewClickListener(wifiResumeView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeInfo upgradeInfo = UpgradeFileUtils.readUpgradeInfo(AppUtils.getUpgradeInfoPath());
                if (upgradeInfo != null) {
                    UpgradeSdk.downloadUpdate(upgradeInfo.getDownloadUrl(), false);
                    showDownloadView();
                } else {
                    showToast("配置文件出现错误，请重新启动或手动检查升级");
                    finish();
                }
            }
        });
    }

    /**
     * This uses the SDK's own layout instead of a config one. With no try block, both button ids
     * must exist in it.
     */
    private void initPermissionView() {
        permissionView = LayoutInflater.from(this).inflate(PromeResources.layout.prome_write_permission_dialog, rootLayout, false);
        permissionCancelButton = permissionView.findViewById(PromeResources.id.prome_write_permission_cancel);
        permissionSettingButton = permissionView.findViewById(PromeResources.id.prome_write_permission_setting);
        permissionCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        permissionSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade dialog is placed underneath first, so returning from settings lands
                // on it.
                openAppSettings(true);
                showUpgradeDialog();
            }
        });
    }

    private void initNoSpaceView() {
        noSpaceView = LayoutInflater.from(this).inflate(PromeResources.layout.prome_no_space_dialog, rootLayout, false);
        noSpaceManagerButton = noSpaceView.findViewById(PromeResources.id.prome_no_space_manager_btn);
        noSpaceRetryButton = noSpaceView.findViewById(PromeResources.id.prome_no_space_retry_btn);
        noSpaceManagerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false opens the storage settings.
                openAppSettings(false);
                showUpgradeDialog();
            }
        });
        noSpaceRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK opens settings as a separate task. Only the app-details screen
     * receives this package's URI; the storage screen takes no data.
     */
    private void openAppSettings(boolean hasPackage) {
        //open application detail setting in system settings
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(hasPackage ? Settings.ACTION_APPLICATION_DETAILS_SETTINGS : Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        if (hasPackage) {
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        startActivity(intent);
    }

    /**
     * The helpers below skip views that a custom layout did not provide.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setViewClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Every close path goes through finish(), so each one uses the same fade-out exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the update is forced, a back key event skips super, so it never reaches the
        // activity's back handling. Other keys and non-forced updates pass through.
        return forceUpdate && event.getKeyCode() == KeyEvent.KEYCODE_BACK ? false : super.dispatchKeyEvent(event);
    }

    /**
     * Runs on the main thread, as LocalBroadcastManager delivers there, so it can touch views
     * directly.
     */
    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra(EXTRA_DOWNLOAD_ACTION_TYPE, 0);
            if (type == DOWNLOAD_PROGRESS) {
                // Progress and total are read as ints and used as the bar's value and maximum.
                // Example: 250 of 1000 shows 25%.
                int progress = intent.getIntExtra(EXTRA_DOWNLOAD_PROGRESS, 0);
                int total = intent.getIntExtra(EXTRA_DOWNLOAD_TOTAL, 0);
                if (progressBar != null) {
                    progressBar.setMax(total);
                    progressBar.setProgress(progress);
                }
                if (progressText != null) {
                    progressText.setText((int) (progress * 100f / total) + "%");
                }
            } else if (type == DOWNLOAD_NON_WIFI) {
                showWifiHint();
            } else if (type == DOWNLOAD_COMPLETE) {
                // The path is the target file path that DownloadTask reports through onComplete.
                String path = intent.getStringExtra(EXTRA_DOWNLOAD_FILE);
                File apkFile = new File(path);
                UpgradeInfo upgradeInfo = UpgradeFileUtils.readUpgradeInfo(AppUtils.getUpgradeInfoPath());
                if (upgradeInfo != null) {
                    // The MD5 is checked before installing. On a mismatch the downloaded files are
                    // deleted and the upgrade dialog is shown, and the activity stays open for it.
                    if (Md5Utils.verify(upgradeInfo.getFileMd5(), apkFile)) {
                        ApkInstaller.install(context, apkFile);
                    } else {
                        showToast("文件校验不匹配，请尝试重新下载");
                        FileDownloadModel downloadModel = UpgradeFileUtils.createDownloadModel(upgradeInfo);
                        UpgradeFileUtils.deleteDownloadFiles(downloadModel);
                        showUpgradeDialog();
                        return;
                    }
                }
                // The activity closes after an install is started, and also when the upgrade info
                // cannot be read.
                finish();
            }
        }
    }
}
