/*
 * Sets up the app's SDKs once per process, in dependency order. The base SDK manager gets the app
 * id, key and secret from string resources, followed by the segment and user-agent helpers and
 * foreground tracking. Next come the upgrade service with its own HTTP client, time sync, data
 * upload collectors and router callbacks, and finally the web page configuration. Every server
 * address comes from string resources, so changing a host needs no code change.
 */
package com.lanvitor.apps.shanmai;

import android.app.Application;
import android.support.annotation.NonNull;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.dataupload.upload.DataUploadSdk;
import com.lanvitor.android.sdk.mobstat.lib.collector.EventCollectors;
import com.lanvitor.android.sdk.mobstat.lib.collector.PageCollectors;
import com.lanvitor.android.sdk.mobstat.lib.entry.EventEntry;
import com.lanvitor.android.sdk.mobstat.lib.entry.PageEntry;
import com.lanvitor.android.sdk.prome.UpgradeSdk;
import com.lanvitor.android.sdk.prome.b.HttpPolicyFactory;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.SdkConfig;
import com.lanvitor.android.sdk.sdkbase.SdkManager;
import com.lanvitor.android.sdk.timesync.TimeUtil;
import com.lanvitor.android.utils.ForegroundTracker;
import com.lanvitor.android.utils.packages.UserAgent;
import com.lanvitor.android.webview.TowerConfig;
import com.lanvitor.config.AppConfig;
import com.lanvitor.segment.SegmentContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * 应用入口：创建并启动各个 SDK，服务器地址等设置在 res/values/settings.xml
 */
public class ShanmaiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        final SdkConfig sdkConfig = new SdkConfig(getString(R.string.sdk_app_id), getString(R.string.sdk_app_key),
                getString(R.string.sdk_app_secret), getString(R.string.app_name));
        // Must run before UserAgent.init, which reads the version name from
        // SdkManager.getContext().
        SdkManager.init(this, AppConfig.BUILD_TYPE, new SdkManager.ConfigProvider() {
            @NonNull
            @Override
            public SdkConfig getConfig() {
                return sdkConfig;
            }
        });
        SegmentContext.init(this);
        UserAgent.init(this, getString(R.string.app_name), SdkManager.getContext().getVersionName());
        ForegroundTracker.install(this);

        UpgradeSdk.config.setAppId(sdkConfig.getAppId());
        // 升级服务的请求都发往设置中的主机
        OkHttpClient upgradeClient = new OkHttpClient.Builder().dns(new Dns() {
            @Override
            public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
                // The requested hostname is ignored and every lookup resolves the configured host,
                // so URLs keep their own host name while connections go to that host's addresses.
                return Dns.SYSTEM.lookup(getString(R.string.upgrade_server_host));
            }
        }).build();
        UpgradeSdk.initWithSource(this, new HttpPolicyFactory(upgradeClient));

        TimeUtil.setSource(getString(R.string.time_server_url));

        DataUploadSdk.init(getString(R.string.collect_server_url));
        DataUploadSdk.register(this, EventEntry.class, EventCollectors.getCollector());
        DataUploadSdk.register(this, PageEntry.class, PageCollectors.getCollector());

        Router.Callbacks.install();

        // Building is skipped when a configuration already exists, so that one is not replaced;
        // debug is on for every build type other than PROD.
        if (!TowerConfig.isInitialized()) {
            TowerConfig.builder().setDebug(AppConfig.BUILD_TYPE != BuildType.PROD).buildAndSetInstance();
        }
    }
}
