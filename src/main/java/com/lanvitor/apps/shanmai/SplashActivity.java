/*
 * Hands the home page URL from string resources to the router and finishes at once, so the launch
 * screen never stays in the back stack.
 */
package com.lanvitor.apps.shanmai;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanvitor.android.router.core.RouteBuilder;
import com.lanvitor.android.sdk.sdkbase.BaseActivity;

/**
 * 启动页：经路由的 main 模块打开首页，然后结束
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RouteBuilder.forMethod("main", "open")
                .withParam("url", getString(R.string.home_page_url))
                .executeWithContext(this);
        finish();
    }
}
