/*
 * Contract between a page host and bridge handlers: access to its Jockey, context, WebView, share
 * list, current url and page loading, implemented here by TowerFragment.
 */
package com.lanvitor.android.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.jockey.Jockey;
import com.lanvitor.android.webview.adapter.ShareAdapter;

/**
 * 承载 H5 页面的容器，Bridge 的处理器通过它访问页面
 */
public interface WebViewContainer {

    Jockey getJockey();

    Context getContext();

    WebView getWebView(Context context);

    ShareAdapter getShareAdapter();

    void loadPage(String url);

    String getUrl(Activity activity);
}
