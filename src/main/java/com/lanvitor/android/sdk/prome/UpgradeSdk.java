/*
 * Static facade over a single UpgradeManager plus a shared, mutable ConfigBuilder. Fill in the
 * config before init, because init reads it: UpgradeManager.init checks isAutoInstall when it
 * builds its HTTP client, and initWithSource checks showNotification to decide on an immediate
 * check. Each public method forwards to the manager, so none of them has any effect until init or
 * initWithSource has run.
 */
package com.lanvitor.android.sdk.prome;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lanvitor.android.sdk.prome.a.PolicyFactory;
import com.lanvitor.android.sdk.prome.a.UpgradeListener;
import com.lanvitor.android.sdk.prome.b.HttpPolicyFactory;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.prompt.DefaultPrompter;
import com.lanvitor.android.sdk.prome.prompt.PromptListener;
import com.lanvitor.android.sdk.prome.utils.AppUtils;
import com.lanvitor.android.sdk.prome.utils.UpgradeFileUtils;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

public class UpgradeSdk {

  /**
   * Created eagerly and never replaced; every static method goes through this one instance.
   */
  private static final UpgradeManager manager = new UpgradeManager();
  /**
   * Public and reassignable; UpgradeManager.init and initWithSource read it at call time.
   */
  public static ConfigBuilder config = new ConfigBuilder();

  public static Context getContext() {
    // Returns null before init, since the manager has no context until then.
    return manager.getContext();
  }

  /**
   * 检测更新
   */
  public static void init(Application app) {
    // The policy factory gets its own new OkHttpClient, separate from the one the manager builds
    // in init.
    initWithSource(app, new HttpPolicyFactory(new OkHttpClient()));
  }

  public static void initWithSource(Application app, PolicyFactory source) {
    // The built-in DefaultPrompter is always the prompt listener on this path.
    manager.init(app, source, new DefaultPrompter());
    // 如果允许显示后台下载通知栏
    if (config.showNotification) {
      // With the default showNotification of true, initialization immediately starts a check with
      // retry false.
      checkUpdate(false);
    }
  }

  /**
   * 设置请求升级的数据源
   * 可以自定义内容和来源进行请求
   *
   * @param source 数据源
   */
  public static void setSource(PolicyFactory source) {
    manager.setSource(source);
  }

  /**
   * 使用内置弹窗形式提示用户检查更新
   */
  public static void checkUpdateNow() {
    // retry is true here, while the automatic check after init uses false.
    checkUpdate(true);
  }

  public static void checkUpdate(boolean retry) {
    manager.showUpgradeDialog(retry);
  }

  /**
   * 使用自定义配置的提示器提示用户检查更新
   *
   * @param config 配置
   */
  public static void showUpgradeDialog(UpgradeListener config) {
    manager.showUpgradeDialogWithConfig(config);
  }

  public static void showUpgradeDialogWithListener(PromptListener listener) {
    manager.showUpgradeDialogWithListener(listener);
  }

  /**
   * 远程url检查更新接口
   *
   * @param url 请求远程配置的url
   */
  public static void checkUpdateFromUrl(String url) {
    // Always passes true as the manager's isForce flag, and needs a source set at init or through
    // setSource.
    manager.showUpgradeFromUrl(true, url);
  }

  /**
   * 后台下载更新
   * 下载成功后会有通知栏更新提示
   *
   * @param url        任务id和下载的url绑定
   * @param autoInstall 是否允许自动安装
   */
  public static void downloadUpdate(String url, boolean autoInstall) {
    // A repeated call for a URL that is still downloading is ignored by the manager.
    manager.downloadApk(url, autoInstall);
  }

  /**
   * 通知后台下载更新完成
   * 下载成功后会有通知栏更新提示
   *
   * @param path        下载文件路径
   */
  public static void notifyDownloadComplete(String path) {
    manager.notifyDownloadComplete(path);
  }

  public static UpgradeInfo getUpgradeInfo() {
    // Reads the stored upgrade info file on each call; the manager's download verification reads
    // the same file.
    return UpgradeFileUtils.readUpgradeInfo(AppUtils.getUpgradeInfoPath());
  }

  /**
   * 静默检查是否有更新
   */
  public static void showUpgradeFromUrlSilently(String url) {
    // Unlike checkUpdateFromUrl, this works without a source, because the manager builds a
    // JsonCheckPolicy from the URL.
    manager.showUpgradeFromUrlSilently(url);
  }

  public static void dismissNotification() {
    manager.dismissNotification();
  }

  /**
   * 判断当前界面是否允许进行更新
   */
  public static boolean isUpgradeAllowed() {
    return manager.isUpgradeAllowed();
  }

  /**
   * 自定义sdk配置
   */
  public static class ConfigBuilder {

    /**
     * 更新提示模式-静默提示
     */
    public static final int PROMPT_MODE_SILENT = 0x01;

    /**
     * 更新提示模式-普通提示
     */
    public static final int PROMPT_MODE_NORMAL = 0x01 << 1;

    /**
     * 更新提示模式-强制提示
     */
    public static final int PROMPT_MODE_FORCE = 0x03;


    // 需要在配置中拦截更新检查的界面
    private Set<Class<? extends Activity>> ignoredActivities = new HashSet<>();
    /**
     * Defaults to true; UpgradeManager.init reads it through isAutoInstall when building its HTTP
     * client, while downloadUpdate takes a separate per-call flag.
     */
    private boolean autoInstall = true;
    // 是否使用后台下载进行更新
    private boolean showNotification = true;
    // 最大重试次数
    private int retryCount = 3;
    // 每次下载的片段大小
    private long chunkSize = 10 * 1024;
    // 进度更新的间隔时间
    private long intervalMillis = 500;

    /**
     * appId, serverUrl and subType stay null until they are set; this builder only stores them.
     */
    private String appId;
    private String serverUrl;
    // 升级服务环境：1 SQA，2 预发，3 生产
    private int environment = 3;
    private String subType;
    private boolean logEnabled = false;

    // 弹窗布局
    private int checkingViewLayout = PromeResources.layout.prome_upgrade_checking_view;
    /**
     * Layout defaults come from PromeResources and can be replaced with the setters below.
     */
    private int dialogLayout = PromeResources.layout.prome_upgrade_dialog;
    private int downloadViewLayout = PromeResources.layout.prome_download_view;
    private int wifiHintLayout = PromeResources.layout.prome_wifi_hint_view;
    // 按钮显示文字
    private String downloadButtonText = "下载更新";
    private String finishedText = "下载完成";
    private String pausedText = "下载中断";
    private String failedText = "下载失败";
    private String installButtonText = "点击安装";

    /**
     * Setters return this so calls chain, for example
     * UpgradeSdk.config.setAutoInstall(false).setRetryCount(5); values set after init are not seen
     * by the client already built in init.
     */
    public ConfigBuilder setAutoInstall(boolean autoInstall) {
      this.autoInstall = autoInstall;
      return this;
    }

    /**
     * 是否使用通知栏反馈下载进度
     * 默认显示
     *
     * @param showNotification 是否使用通知栏
     */
    public ConfigBuilder setShowNotification(boolean showNotification) {
      this.showNotification = showNotification;
      return this;
    }

    /**
     * 每次网络下载的区块大小
     * 默认为10kb
     *
     * @param chunkSize 区块大小
     */
    public ConfigBuilder setChunkSize(long chunkSize) {
      // The default is 10 * 1024 = 10240 bytes; any value, including zero or a negative one, is
      // stored without checks.
      this.chunkSize = chunkSize;
      return this;
    }

    public ConfigBuilder setIntervalMillis(long intervalMillis) {
      // Stored as given; the default is 500 milliseconds.
      this.intervalMillis = intervalMillis;
      return this;
    }

    public ConfigBuilder setCheckingViewLayout(int checkingViewLayout) {
      this.checkingViewLayout = checkingViewLayout;
      return this;
    }

    public ConfigBuilder setDialogLayout(int dialogLayout) {
      this.dialogLayout = dialogLayout;
      return this;
    }

    public ConfigBuilder setDownloadViewLayout(int downloadViewLayout) {
      this.downloadViewLayout = downloadViewLayout;
      return this;
    }

    public ConfigBuilder setWifiHintLayout(int wifiHintLayout) {
      this.wifiHintLayout = wifiHintLayout;
      return this;
    }

    public ConfigBuilder setDownloadButtonText(String downloadButtonText) {
      this.downloadButtonText = downloadButtonText;
      return this;
    }

    public ConfigBuilder setFinishedText(String finishedText) {
      this.finishedText = finishedText;
      return this;
    }

    public ConfigBuilder setPausedText(String pausedText) {
      this.pausedText = pausedText;
      return this;
    }

    public ConfigBuilder setFailedText(String failedText) {
      this.failedText = failedText;
      return this;
    }

    public ConfigBuilder setInstallButtonText(String installButtonText) {
      this.installButtonText = installButtonText;
      return this;
    }

    /**
     * 忽略某个界面的更新检查
     * 一般来说是不需要检查更新的界面
     *
     * @param activity 需要忽略更新检查的界面
     */
    public ConfigBuilder addIgnoredActivity(Class<? extends Activity> activity) {
      // Both this method and isActivityEnabled lock on the object held in UpgradeSdk.config, which
      // guards the shared ignoredActivities set.
      synchronized (config) {
        this.ignoredActivities.add(activity);
      }
      return this;
    }

    /**
     * 是否允许该界面进行更新
     *
     * @param clazz 判断的界面
     */
    public boolean isActivityEnabled(Class<? extends Activity> clazz) {
      synchronized (config) {
        // Returns true for any class never added; adding the same class twice has no extra effect,
        // since the set ignores duplicates.
        return !this.ignoredActivities.contains(clazz);
      }
    }

    public boolean isAutoInstall() {
      return autoInstall;
    }

    public boolean isShowNotification() {
      return showNotification;
    }

    public String getInstallButtonText() {
      return installButtonText;
    }

    public String getFailedText() {
      return failedText;
    }

    public String getPausedText() {
      return pausedText;
    }

    public String getFinishedText() {
      return finishedText;
    }

    public String getDownloadButtonText() {
      return downloadButtonText;
    }

    public int getWifiHintLayout() {
      return wifiHintLayout;
    }

    public int getDownloadViewLayout() {
      return downloadViewLayout;
    }

    public int getDialogLayout() {
      return dialogLayout;
    }

    public int getCheckingViewLayout() {
      return checkingViewLayout;
    }

    public long getIntervalMillis() {
      return intervalMillis;
    }

    public long getChunkSize() {
      return chunkSize;
    }

    public int getRetryCount() {
      return retryCount;
    }

    public ConfigBuilder setRetryCount(int retryCount) {
      // The default is 3, and the value is stored without bounds checks.
      this.retryCount = retryCount;
      return this;
    }

    public String getAppId() {
      return appId;
    }

    public ConfigBuilder setAppId(String appId) {
      this.appId = appId;
      return this;
    }

    public String getServerUrl() {
      return serverUrl;
    }

    public ConfigBuilder setServerUrl(String serverUrl) {
      this.serverUrl = serverUrl;
      return this;
    }

    public int getEnvironment() {
      return environment;
    }

    public ConfigBuilder setEnvironment(int environment) {
      // The default is 3, and any int is accepted without a range check.
      this.environment = environment;
      return this;
    }

    public String getSubType() {
      return subType;
    }

    public ConfigBuilder setSubType(String subType) {
      this.subType = subType;
      return this;
    }

    public boolean isLogEnabled() {
      return logEnabled;
    }

    public ConfigBuilder setLogEnabled(boolean logEnabled) {
      this.logEnabled = logEnabled;
      return this;
    }
  }
}
