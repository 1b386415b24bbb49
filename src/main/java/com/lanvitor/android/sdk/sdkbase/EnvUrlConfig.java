/*
 * Builds a base URL for each environment. The builder collects the dev, test, pre and prod URLs,
 * an optional override URL and a forceHttp flag, and build normalizes each URL once into an
 * immutable config. getUrl returns the override when it is non-empty. Otherwise it returns the URL
 * for the BuildType held by SdkManager's context, so SdkManager.init must have run before getUrl
 * is called without an override.
 */
package com.lanvitor.android.sdk.sdkbase;

import android.text.TextUtils;

/**
 * 环境url配置
 */
public final class EnvUrlConfig {

    /**
     * url 构建器
     */
    public static final class EnvUrlConfigBuilder {

        private String devUrl;

        private String testUrl;

        private String preUrl;

        private String prodUrl;

        private String overrideUrl;

        /**
         * When true, an https scheme is rewritten to http while every URL is normalized, the
         * override included.
         */
        private boolean forceHttp;

        /**
         * 设置开发环境 url
         *
         * @param devUrl url
         * @return 构建器
         */
        public EnvUrlConfigBuilder setDevUrl(String devUrl) {
            this.devUrl = devUrl;
            return this;
        }

        /**
         * 设置测试环境
         *
         * @param testUrl url
         * @return 构建器
         */
        public EnvUrlConfigBuilder setTestUrl(String testUrl) {
            this.testUrl = testUrl;
            return this;
        }

        /**
         * 设置预发布环境 url
         *
         * @param preUrl url
         * @return 构建器
         */
        public EnvUrlConfigBuilder setPreUrl(String preUrl) {
            this.preUrl = preUrl;
            return this;
        }

        /**
         * 设置正式环境 url
         *
         * @param prodUrl url
         * @return 构建器
         */
        public EnvUrlConfigBuilder setProdUrl(String prodUrl) {
            this.prodUrl = prodUrl;
            return this;
        }

        /**
         * 覆写 url
         *
         * @param overrideUrl url
         * @return 构建器
         */
        public EnvUrlConfigBuilder setOverrideUrl(String overrideUrl) {
            this.overrideUrl = overrideUrl;
            return this;
        }

        /**
         * 强制使用 http，即使设置的是 https://
         *
         * @param forceHttp 是否强制使用 http
         * @return 构建器
         */
        public EnvUrlConfigBuilder setForceHttp(boolean forceHttp) {
            this.forceHttp = forceHttp;
            return this;
        }

        public EnvUrlConfig build() {
            // forceHttp is passed separately but comes from the builder's own field, so the value
            // that applies is the last one set before build.
            return new EnvUrlConfig(this, forceHttp);
        }
    }

    /**
     * 规范化 url 字符串，未设置 scheme 的默认使用 http。
     *
     * @param url             url字符串
     * @param allowSchemeHttp 是否强制使用 http
     * @return url字符串
     */
    private static String normalizeUrl(String url, boolean allowSchemeHttp) {
        // A null or empty input yields an empty string, which getUrl treats as no override.
        String normUrl = "";
        if (url != null && url.length() != 0) {
            normUrl = url.trim();
            int i = normUrl.indexOf("://");
            if (i < 0) {
                normUrl = "http://" + normUrl;
            } else {
                String scheme = normUrl.substring(0, i);
                if (allowSchemeHttp) {
                    if (scheme.equalsIgnoreCase("https")) {
                        scheme = "http";
                        normUrl = scheme + normUrl.substring(i);
                    }
                }
            }
        }
        return normUrl;
    }

    private final BuildType.EnvSelector<String> urlSelector;

    private final String overrideUrl;

    private EnvUrlConfig(EnvUrlConfigBuilder builder, boolean forceHttp) {
        // 规范化传入的 url 字符串：去除首尾空白，未指定 scheme 时默认使用 http
        final String devUrl = normalizeUrl(builder.devUrl, forceHttp);
        final String testUrl = normalizeUrl(builder.testUrl, forceHttp);
        final String preUrl = normalizeUrl(builder.preUrl, forceHttp);
        final String prodUrl = normalizeUrl(builder.prodUrl, forceHttp);
        // 环境全量的 url 集合
        urlSelector = new BuildType.EnvSelector<String>() {

            public String getProdUrl() {
                return prodUrl;
            }

            public String getPreUrl() {
                return preUrl;
            }

            public String getTestUrl() {
                return testUrl;
            }

            public String getDevUrl() {
                return devUrl;
            }

            @Override
            public String dev() {
                return getDevUrl();
            }

            @Override
            public String pre() {
                return getPreUrl();
            }

            @Override
            public String test() {
                return getTestUrl();
            }

            @Override
            public String prod() {
                return getProdUrl();
            }
        };
        overrideUrl = normalizeUrl(builder.overrideUrl, forceHttp);
    }

    /**
     * 获取 url：若覆盖 url 有值，返回覆盖 url；否则返回当前环境对应的 url。
     *
     * @return url
     */
    public String getUrl() {
        return !TextUtils.isEmpty(overrideUrl)
                ? overrideUrl
                : SdkManager.getContext().getBuildType().select(urlSelector);
    }
}
