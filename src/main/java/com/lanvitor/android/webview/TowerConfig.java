/*
 * Holds shared settings: the title, title and params providers, bundle handler, back and close
 * button visibility, and the more and refresh icon resources. One instance lives in a static
 * volatile field. buildAndSetInstance installs a configured instance and fails if one already
 * exists, while getInstance lazily creates a default one from an empty Builder. So
 * buildAndSetInstance must run before anything calls getInstance. Builder.build also sets
 * process-wide debug flags in three other classes and may enable WebView remote debugging, even
 * when its result is never installed. Setters on the instance change state that every reader sees,
 * without locking.
 */
package com.lanvitor.android.webview;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.webkit.WebView;

import com.jockey.util.JockeyUtil;
import com.lanvitor.android.webview.helper.TowerException;
import com.lanvitor.android.webview.helper.json.JsonHelper;
import com.lanvitor.common.DebugSettings;

import java.util.List;
import java.util.Map;

public class TowerConfig {

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed object.
     */
    static volatile TowerConfig instance;

    /** 标题 */
    private String title;
    /** 是否展示关闭按钮 */
    private boolean showCloseButton;
    /** 是否展示返回按钮 */
    private boolean showBackButton;
    /** Bundle Handler */
    private BundleHandler bundleHandler;
    /** 标题提供者 */
    private TitleProvider titleProvider;
    private ParamsProvider paramsProvider;
    /** 更多按钮图标 */
    private @DrawableRes
    int moreIconRes = ResourceIds.DrawableIds.tower_ic_more;
    /** 刷新按钮图标 */
    private @DrawableRes
    int refreshIconRes = ResourceIds.DrawableIds.tower_ic_refresh;


    public interface BundleHandler {

        void handle(Bundle bundle, String key);
    }

    public interface ParamsProvider {

        Map<String, String> getParams();

        List<String> getParamList();
    }

    public interface TitleProvider {

        String getTitle();
    }

    /**
     * Copies every builder field except debug and webContentsDebugging, which build applies
     * globally instead of storing.
     */
    TowerConfig(Builder builder) {
        title = builder.title;
        bundleHandler = builder.bundleHandler;
        titleProvider = builder.titleProvider;
        paramsProvider = builder.paramsProvider;
        showBackButton = builder.showBackButton;
        showCloseButton = builder.showCloseButton;
        moreIconRes = builder.moreIconRes;
        refreshIconRes = builder.refreshIconRes;
    }

    public static TowerConfig getInstance() {
        if (instance == null) {
            synchronized (TowerConfig.class) {
                if (instance == null) {
                    // The default shows both buttons, has a null title and null providers, and
                    // uses the default icons; it bypasses build, so no debug flags change.
                    instance = new TowerConfig(builder());
                }
            }
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * showBackButton has no instance setter, so only the Builder decides it.
     */
    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public void setMoreIconRes(@DrawableRes int moreIconRes) {
        this.moreIconRes = moreIconRes;
    }

    public void setRefreshIconRes(@DrawableRes int refreshIconRes) {
        this.refreshIconRes = refreshIconRes;
    }

    public void setBundleHandler(BundleHandler bundleHandler) {
        this.bundleHandler = bundleHandler;
    }

    public void setParamsProvider(ParamsProvider paramsProvider) {
        this.paramsProvider = paramsProvider;
    }

    public void setTitleProvider(TitleProvider titleProvider) {
        this.titleProvider = titleProvider;
    }

    public String getTitle() {
        return title;
    }

    public BundleHandler getBundleHandler() {
        return bundleHandler;
    }

    public TitleProvider getTitleProvider() {
        return titleProvider;
    }

    public ParamsProvider getParamsProvider() {
        return paramsProvider;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public int getMoreIconRes() {
        return moreIconRes;
    }

    public int getRefreshIconRes() {
        return refreshIconRes;
    }

    /**
     * Setters return the builder for chaining, and both buttons default to shown.
     */
    public static class Builder {

        /** 标题 */
        private String title;
        /**
         * Not kept in TowerConfig; build copies it into JockeyUtil.DEBUG, DebugSettings.debug and
         * JsonHelper.debug.
         */
        private boolean debug;
        /**
         * Honored only from API 19 (KITKAT). False never turns debugging off; it only skips
         * enabling it.
         */
        private boolean webContentsDebugging;
        /** 是否展示关闭按钮 */
        private boolean showCloseButton = true;
        /** 是否展示返回按钮 */
        private boolean showBackButton = true;
        /** Bundle Handler */
        private BundleHandler bundleHandler;
        /** 标题提供者 */
        private TitleProvider titleProvider;
        private ParamsProvider paramsProvider;
        /** 更多按钮图标 */
        private @DrawableRes
        int moreIconRes = ResourceIds.DrawableIds.tower_ic_more;
        /** 刷新按钮图标 */
        private @DrawableRes
        int refreshIconRes = ResourceIds.DrawableIds.tower_ic_refresh;

        public Builder setBundleHandler(BundleHandler bundleHandler) {
            this.bundleHandler = bundleHandler;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setWebContentsDebugging(boolean debugging) {
            this.webContentsDebugging = debugging;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleProvider(TitleProvider titleProvider) {
            this.titleProvider = titleProvider;
            return this;
        }

        public Builder setParamsProvider(ParamsProvider paramsProvider) {
            this.paramsProvider = paramsProvider;
            return this;
        }

        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public Builder setShowBackButton(boolean showBackButton) {
            this.showBackButton = showBackButton;
            return this;
        }

        public Builder setMoreIconRes(@DrawableRes int res) {
            this.moreIconRes = res;
            return this;
        }

        public Builder setRefreshIconRes(@DrawableRes int res) {
            this.refreshIconRes = res;
            return this;
        }

        public TowerConfig build() {
            // These flags are static, so the latest build call wins, including builds whose result
            // is discarded.
            JockeyUtil.DEBUG = debug;
            DebugSettings.debug = debug;
            JsonHelper.debug = debug;
            if (webContentsDebugging && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            return new TowerConfig(this);
        }

        public TowerConfig buildAndSetInstance() {
            synchronized (TowerConfig.class) {
                if (instance != null) {
                    // Thrown even when the existing instance is the lazily created default, so an
                    // earlier getInstance call blocks installing a custom config.
                    throw new TowerException("Default instance already exists. It may be only set once before it's used the first time to ensure consistent behavior.");
                }
                // build runs only after the null check, so its global side effects happen only
                // when no instance exists yet.
                instance = build();
                return instance;
            }
        }
    }
}
