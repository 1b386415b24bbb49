/*
 * Coordinates the upgrade flow behind UpgradeSdk. init stores the policy source and prompt
 * listener and builds the HTTP client, download executor and notification helper; it must run
 * first, because every other method does nothing until it sets initialized. The show methods build
 * an UpgradeChecker from a check policy and a prompt configuration, keep a weak reference to the
 * latest one and cancel it before starting another. downloadApk installs a file that is already
 * verified, resumes a saved download or starts a new one, and its listener drives the
 * notification, local broadcasts and prompter messages.
 */
package com.lanvitor.android.sdk.prome;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.lanvitor.android.sdk.prome.a.PolicyFactory;
import com.lanvitor.android.sdk.prome.a.UpgradeChecker;
import com.lanvitor.android.sdk.prome.a.UpgradeListener;
import com.lanvitor.android.sdk.prome.b.JsonCheckPolicy;
import com.lanvitor.android.sdk.prome.d.DownloadNotifier;
import com.lanvitor.android.sdk.prome.download.DownloadListener;
import com.lanvitor.android.sdk.prome.download.DownloadTask;
import com.lanvitor.android.sdk.prome.download.TaskExecutor;
import com.lanvitor.android.sdk.prome.model.FileDownloadModel;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.prompt.DefaultPromptActivity;
import com.lanvitor.android.sdk.prome.prompt.PromptConfig;
import com.lanvitor.android.sdk.prome.prompt.PromptListener;
import com.lanvitor.android.sdk.prome.utils.ApkInstaller;
import com.lanvitor.android.sdk.prome.utils.AppUtils;
import com.lanvitor.android.sdk.prome.utils.LoggingInterceptor;
import com.lanvitor.android.sdk.prome.utils.Md5Utils;
import com.lanvitor.android.sdk.prome.utils.PromeLogger;
import com.lanvitor.android.sdk.prome.utils.UpgradeFileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import okhttp3.OkHttpClient;

class UpgradeManager {

    private boolean initialized = false;
    private Context context;
    private PolicyFactory source;
    private PromptListener prompter;
    private TaskExecutor downloader;
    private OkHttpClient httpClient;
    /**
     * Running downloads keyed by URL; an entry blocks a second download of the same URL until
     * onComplete or onError removes it.
     */
    private WeakHashMap<String, DownloadTask> downloadTasks = new WeakHashMap<>();
    /**
     * Weak, so a finished checker is not kept alive here; the show methods cancel whatever it
     * still points to before starting a new check.
     */
    private WeakReference<UpgradeChecker> dialogRef;
    private DownloadNotifier notifier;

    void init(Application app, PolicyFactory source, PromptListener prompter) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The logging interceptor is attached only when isAutoInstall() is true at this moment;
        // later config changes do not affect the client built here.
        if (UpgradeSdk.config.isAutoInstall()) {
            builder.addInterceptor(new LoggingInterceptor());
        }
        this.httpClient = builder.build();
        this.context = app;
        this.source = source;
        this.prompter = prompter;
        downloader = new TaskExecutor();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifier = new DownloadNotifier(0, context, manager);
        registerLifecycleCallbacks(app);
        // Set last, so if any earlier step throws, the manager stays uninitialized and the other
        // methods keep doing nothing.
        initialized = true;
    }

    Context getContext() {
        return context;
    }

    void setSource(PolicyFactory source) {
        this.source = source;
    }

    void showUpgradeDialog(boolean retry) {
        // Needs a policy source as well as init; the new checker uses the source's default policy
        // and the given retry flag.
        if (initialized && source != null) {
            if (dialogRef != null && dialogRef.get() != null) {
                // 先关闭已有的视图
                dialogRef.get().cancel();
            }

            UpgradeChecker checker = new UpgradeChecker(source.createDefaultPolicy(),
                new PromptConfig(retry, prompter));
            checker.check();
            dialogRef = new WeakReference<>(checker);
        }
    }

    void showUpgradeDialogWithConfig(UpgradeListener config) {
        if (initialized && source != null) {
            if (dialogRef != null && dialogRef.get() != null) {
                // 先关闭已有的视图
                dialogRef.get().cancel();
            }

            UpgradeChecker checker = new UpgradeChecker(source.createDefaultPolicy(), config);
            checker.check();
            dialogRef = new WeakReference<>(checker);
        }
    }

    /**
     * 从远程请求数据开始提示更新
     *
     * @param url   远程url
     */
    void showUpgradeFromUrl(boolean isForce, String url) {
        // isForce fills the same PromptConfig argument that showUpgradeDialog fills with retry;
        // UpgradeSdk.checkUpdateFromUrl always passes true.
        if (initialized && source != null) {
            if (dialogRef != null && dialogRef.get() != null) {
                // 先关闭已有的视图
                dialogRef.get().cancel();
            }

            UpgradeChecker checker = new UpgradeChecker(source.createPolicy(url),
                new PromptConfig(isForce, prompter));
            checker.check();
            dialogRef = new WeakReference<>(checker);

        }
    }

    /**
     * 从远程请求数据开始提示更新
     *
     * @param url   远程url
     */
    void showUpgradeFromUrlSilently(String url) {
        // Only init is required here: the check uses a JsonCheckPolicy built directly from the
        // URL, so no source is needed, and the PromptConfig is given false.
        if (initialized) {
            if (dialogRef != null && dialogRef.get() != null) {
                // 先关闭已有的视图
                dialogRef.get().cancel();
            }
            UpgradeChecker checker = new UpgradeChecker(new JsonCheckPolicy(url),
                new PromptConfig(false, prompter));
            checker.check();
            dialogRef = new WeakReference<>(checker);
        }
    }

    void showUpgradeDialogWithListener(PromptListener listener) {
        // Unlike the other show methods, this neither cancels the current checker nor records the
        // new one, so a later show call will not cancel it.
        if (initialized && source != null) {
            UpgradeChecker checker = new UpgradeChecker(source.createDefaultPolicy(),
                new PromptConfig(true, listener));
            checker.check();
        }
    }

    void downloadApk(final String url, boolean autoInstall) {
        if (!initialized) {
            return;
        }

        DownloadTask task = downloadTasks.get(url);
        if (task != null) {
            // 一个id有一个任务在运行
            return;
        }

        // Describes a fresh download; its info file path is where a previously saved model for the
        // same URL is looked up.
        FileDownloadModel model = new FileDownloadModel();
        model.setUrl(url);
        model.setFileName(AppUtils.getFileNameFromUrl(url));
        model.setPath(AppUtils.getDownloadDir());

        FileDownloadModel resumeModel = null;
        FileDownloadModel downloadModel = UpgradeFileUtils.readDownloadModel(model.getInfoFilePath());
        // A saved model with status 2 leads to verification. A present file whose MD5 matches the
        // stored upgrade info is installed with no download. On a mismatch the notification is
        // cleared and the files are deleted, and a missing file or missing info also deletes the
        // files. Both failure paths then start over with the fresh model.
        if (downloadModel != null && downloadModel.getStatus() == 2) {
            String targetPath = downloadModel.getTargetFilePath();
            File targetFile = new File(targetPath);
            // 文件已经准备好
            // 判断是否满足文件条件
            UpgradeInfo info = UpgradeFileUtils.readUpgradeInfo(AppUtils.getUpgradeInfoPath());
            if (targetFile.exists() && info != null) {
                if (Md5Utils.verify(info.getFileMd5(), targetFile)) {
                    ApkInstaller.install(UpgradeSdk.getContext(), targetFile);
                    return;
                } else {
                    notifier.cancel();
                    UpgradeFileUtils.deleteDownloadFiles(model);
                }
            } else {
                UpgradeFileUtils.deleteDownloadFiles(model);
            }
        } else {
            // 文件未下载
            resumeModel = downloadModel;
        }

        FileDownloadModel taskModel = resumeModel == null ? model : resumeModel;

        task = new DownloadTask(httpClient, taskModel, new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
                notifier.updateProgress(downloadedBytes, totalBytes);
                Intent intent = new Intent(DefaultPromptActivity.ACTION_DOWNLOAD);
                intent.putExtra(DefaultPromptActivity.EXTRA_DOWNLOAD_ACTION_TYPE, DefaultPromptActivity.DOWNLOAD_PROGRESS);
                intent.putExtra(DefaultPromptActivity.EXTRA_DOWNLOAD_PROGRESS,
                    (int) downloadedBytes);
                intent.putExtra(DefaultPromptActivity.EXTRA_DOWNLOAD_TOTAL,
                    (int) totalBytes);
                LocalBroadcastManager.getInstance(UpgradeSdk.getContext()).sendBroadcast(intent);
            }

            @Override
            public void onComplete(String targetFilePath) {
                // 完成后清除缓存的任务
                downloadTasks.remove(url);

                PromeLogger.logInfo("Download finish->" + targetFilePath);
                File targetFile = new File(targetFilePath);

                UpgradeInfo upgradeInfo = UpgradeFileUtils.readUpgradeInfo(AppUtils.getUpgradeInfoPath());
                // Without stored upgrade info, the completed file is neither verified nor
                // announced.
                if (upgradeInfo != null) {
                    if (!Md5Utils.verify(upgradeInfo.getFileMd5(), targetFile)) {
                        // 文件校验对不上
                        notifier.cancel();
                        FileDownloadModel model = UpgradeFileUtils.createDownloadModel(upgradeInfo);
                        UpgradeFileUtils.deleteDownloadFiles(model);
                        // For upgradeStrategy 1 the message is followed by showForceUpdate; any
                        // other strategy gets only a message, with true instead of false as its
                        // second argument.
                        if (upgradeInfo.getUpgradeStrategy() == 1) {
                            prompter.showMessage("文件校验不匹配，请重新下载", false);
                            prompter.showForceUpdate(upgradeInfo);
                        } else {
                            prompter.showMessage("文件校验不匹配，请尝试重新下载", true);
                        }
                    } else {
                        // 文件校验正常
                        notifier.showComplete(targetFilePath);

                        // The local broadcast carries the completed file path to receivers of
                        // ACTION_DOWNLOAD.
                        Intent intent = new Intent(DefaultPromptActivity.ACTION_DOWNLOAD);
                        intent.putExtra(DefaultPromptActivity.EXTRA_DOWNLOAD_ACTION_TYPE, DefaultPromptActivity.DOWNLOAD_COMPLETE);
                        intent.putExtra(DefaultPromptActivity.EXTRA_DOWNLOAD_FILE,
                            targetFilePath);
                        LocalBroadcastManager.getInstance(UpgradeSdk.getContext()).sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                PromeLogger.logInfo("Downloading pause->" + errorCode);
                // ERROR_NETWORK_POLICY shows the notifier's install prompt and reports a pause.
                // ERROR_NO_SPACE only calls onCancelled and leaves the notification alone. Every
                // other code shows the error notification plus a message, with a network-specific
                // one for ERROR_DISCONNECTED.
                if (errorCode == DownloadListener.ERROR_NETWORK_POLICY) {
                    notifier.showInstallPrompt();
                    prompter.onPaused();
                } else if (errorCode == DownloadListener.ERROR_NO_SPACE) {
                    prompter.onCancelled();
                } else {
                    notifier.showError();
                    if (errorCode == DownloadListener.ERROR_DISCONNECTED) {
                        prompter.showMessage("网络异常，请检查网络继续下载", false);
                    } else {
                        prompter.showMessage("下载中断", false);
                    }
                }

                // Removing the task on every error lets the next downloadApk call for this URL
                // start again, possibly resuming from the saved model.
                downloadTasks.remove(url);
            }
        }, autoInstall);
        // Stored before execution, so a call that arrives while this task runs is rejected by the
        // lookup above.
        downloadTasks.put(url, task);
        downloader.execute(task);
    }

    void dismissNotification() {
        if (initialized) {
            notifier.cancel();
        }
    }

    void notifyDownloadComplete(String path) {
        if (initialized) {
            notifier.showComplete(path);
            // Toast.makeText needs a thread with a Looper, so call this from the main thread.
            Toast.makeText(UpgradeSdk.getContext(), "更新已下载，点击通知栏安装",
                Toast.LENGTH_SHORT).show();
        }
    }

    boolean isUpgradeAllowed() {
        // False before init or when no prompter is set; otherwise the prompter decides.
        return initialized && prompter != null && prompter.isUpgradeAllowed();
    }

    private void registerLifecycleCallbacks(Application app) {
        if (prompter != null && prompter.getLifecycleCallbacks() != null) {
            app.registerActivityLifecycleCallbacks(prompter.getLifecycleCallbacks());
        }
    }
}
