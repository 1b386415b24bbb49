/*
 * Hosts one WebView page with a configurable title bar, a progress bar, an error view and a share
 * sheet. onCreateView builds the views, creates the WebView through getWebView and loads the url
 * argument. Navigation to jockey urls is intercepted: if Jockey has no handler for the message
 * name yet, BridgeManager is asked to register one before Jockey dispatches it. The loadFailed
 * flag, shared by the WebViewClient callbacks, keeps the error view visible after a failed load
 * finishes.
 */
package com.lanvitor.android.webview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jockey.Jockey;
import com.lanvitor.android.utils.packages.UserAgent;
import com.lanvitor.android.webview.adapter.ShareAdapter;
import com.lanvitor.android.webview.bridge.handler.BridgeManager;
import com.lanvitor.android.webview.helper.H5UpdateManager;
import com.lanvitor.segment.LoadDataView;
import com.lanvitor.segment.titlebar.TitleBar;

/**
 * 展示一个 H5 页面：标题栏按 TowerConfig 设置，页面的 jockey 消息交给 BridgeManager 注册的处理器
 */
public class TowerFragment extends Fragment implements WebViewContainer {

    /**
     * Bundle key for the page url, written by newInstance and read in onCreateView.
     */
    public static final String ARG_URL = "url";

    /**
     * Holds the per-message handlers; shouldOverrideUrlLoading checks it before asking
     * bridgeManager to add one.
     */
    private final Jockey jockey = new Jockey();
    /**
     * Created with this fragment as its WebViewContainer, which is how bridge handlers reach the
     * page.
     */
    private final BridgeManager bridgeManager = new BridgeManager(this);
    private WebView webView;
    private TitleBar titleBar;
    private ProgressBar progressBar;
    private LoadDataView loadDataView;
    private ShareAdapter shareAdapter;
    private String url;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so onPageFinished can tell whether to
     * hide the error view.
     */
    private boolean loadFailed;

    /**
     * Passing the url through arguments lets it survive fragment re-creation by the system, which
     * a constructor parameter would not.
     */
    public static TowerFragment newInstance(String url) {
        TowerFragment fragment = new TowerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public BridgeManager getBridgeManager() {
        return bridgeManager;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIds.LayoutIds.tower_fragment_base, container, false);
        titleBar = (TitleBar) root.findViewById(ResourceIds.ViewIds.x_titlebar);
        progressBar = (ProgressBar) root.findViewById(ResourceIds.ViewIds.x_progress);
        FrameLayout content = (FrameLayout) root.findViewById(ResourceIds.ViewIds.x_fl_container);
        // getWebView creates the WebView on its first call; it must run before loadPage, which
        // does nothing while webView is null.
        content.addView(getWebView(getContext()));
        loadDataView = new LoadDataView(getContext());
        loadDataView.setVisibility(View.GONE);
        // Retry reloads the current page; onPageStarted then clears loadFailed.
        loadDataView.setOnRetryListener(new LoadDataView.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                webView.reload();
            }
        });
        // Added after the WebView, so it is drawn on top of it in the FrameLayout.
        content.addView(loadDataView);
        setUpTitleBar();

        // Without a url argument the views are built but nothing is loaded.
        url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        if (url != null) {
            // When the H5 package is marked updated, bundled asset urls are redirected to the copy
            // in the app's files folder.
            loadPage(H5UpdateManager.getInstance(getContext()).isUpdated()
                    ? H5UpdateManager.updatedUrl(getContext(), url) : url);
        }
        return root;
    }

    /**
     * A title from TowerConfig wins over the page title: the title provider first, then a fixed
     * title; with neither, onReceivedTitle fills it in later.
     */
    private void setUpTitleBar() {
        TowerConfig config = TowerConfig.getInstance();
        if (config.getTitleProvider() != null) {
            titleBar.setTitle(config.getTitleProvider().getTitle());
        } else if (config.getTitle() != null) {
            titleBar.setTitle(config.getTitle());
        }
        if (config.isShowBackButton()) {
            titleBar.showBackNavigation();
            titleBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the back arrow through the activity's own back handling rather than
                    // the WebView history.
                    getActivity().onBackPressed();
                }
            });
        }
        if (config.isShowCloseButton()) {
            titleBar.showCloseButton();
        }
        // The right icon always opens the share sheet and the sub-right icon always reloads,
        // whatever icons the config supplies.
        titleBar.setRightIcon(config.getMoreIconRes());
        titleBar.getRightBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareSheet();
            }
        });
        titleBar.setSubRightIcon(config.getRefreshIconRes());
        titleBar.getSubRightBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    /**
     * Builds a new dialog on every tap; its list uses the single ShareAdapter, so the item set by
     * the page appears here.
     */
    private void showShareSheet() {
        final Dialog sheet = new Dialog(getContext());
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.tower_bottomsheet_more, null);
        RecyclerView list = (RecyclerView) view.findViewById(ResourceIds.ViewIds.recy_up);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(getShareAdapter());
        view.findViewById(ResourceIds.ViewIds.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
            }
        });
        sheet.setContentView(view);
        // Gravity and size are applied after setContentView and before show, so the dialog opens
        // at the bottom at full width.
        sheet.getWindow().setGravity(Gravity.BOTTOM);
        sheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheet.show();
    }

    /**
     * 页面后退一步；没有可后退的历史时返回 false
     */
    public boolean handleBack() {
        // Also returns false once onDestroyView has cleared webView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public Jockey getJockey() {
        return jockey;
    }

    @Override
    public WebView getWebView(Context context) {
        // The context is used only on the first call; later calls return the same instance until
        // onDestroyView clears it.
        if (webView == null) {
            webView = new WebView(context);
            // JavaScript must be enabled for the page to send jockey messages at all.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUserAgentString(UserAgent.getUserAgent());
            webView.setWebViewClient(new TowerWebViewClient());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    // The bar hides once progress reaches 100.
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    TowerConfig config = TowerConfig.getInstance();
                    // The page's own title is used only when TowerConfig supplies none, so a
                    // configured title is never overwritten.
                    if (config.getTitleProvider() == null && config.getTitle() == null) {
                        titleBar.setTitle(title);
                    }
                }
            });
        }
        return webView;
    }

    @Override
    public ShareAdapter getShareAdapter() {
        if (shareAdapter == null) {
            shareAdapter = new ShareAdapter();
        }
        return shareAdapter;
    }

    @Override
    public void loadPage(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public String getUrl(Activity activity) {
        // Prefers the WebView's current url, which follows navigation; falls back to the argument
        // url before anything has loaded or after the view is destroyed.
        return webView != null && webView.getUrl() != null ? webView.getUrl() : url;
    }

    @Override
    public void onDestroyView() {
        // Nulling the field after destroy makes handleBack, loadPage and getUrl skip the dead
        // WebView.
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    private class TowerWebViewClient extends WebViewClient {

        /**
         * jockey:// 消息交给 Jockey；页面要的命令还没有处理器时先让 BridgeManager 注册
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Returning false for any other scheme lets the WebView load ordinary links itself.
            if (!Jockey.SCHEME.equals(uri.getScheme())) {
                return false;
            }
            // The host part names the message; registration is lazy and happens on the first
            // message with that name.
            if (!jockey.handles(uri.getHost())) {
                bridgeManager.handleBridgeCall(uri.getHost());
            }
            // Jockey's result decides whether the WebView stops this navigation.
            return jockey.handleUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cleared at each start, so an earlier failure does not keep the error view after a
            // good reload.
            loadFailed = false;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // onPageFinished also fires after an error, so the flag keeps the error view shown.
            if (!loadFailed) {
                loadDataView.hide();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadFailed = true;
            loadDataView.setVisibility(View.VISIBLE);
            // The error description is wrapped in an Exception for LoadDataView to display.
            loadDataView.showError(new Exception(description));
        }
    }
}
