/*
 * Hosts a web page fragment for the URL passed in the url extra and plugs the app's image, share,
 * location and native bridges into it; Back presses go to a BackHandler.
 */
package com.lanvitor.apps.shanmai.tower;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanvitor.android.sdk.sdkbase.BaseActivity;
import com.lanvitor.android.webview.BackHandler;
import com.lanvitor.android.webview.TowerFragment;
import com.lanvitor.android.webview.bridge.handler.BridgeManager;

/**
 * 展示 url 参数指定的 H5 页面
 */
public class TowerActivity extends BaseActivity {

    private BackHandler backHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TowerFragment fragment = (TowerFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // After re-creation the fragment manager already holds the restored fragment, so a
        // fragment is added only on the first start.
        if (fragment == null) {
            fragment = TowerFragment.newInstance(getIntent().getStringExtra("url"));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        }
        // The bridges hold this activity, so they are set again on every onCreate, including after
        // re-creation.
        BridgeManager bridges = fragment.getBridgeManager();
        bridges.setImageBridge(new AppImageBridge(this));
        bridges.setShareBridge(new AppShareBridge(this));
        bridges.setLocationBridge(new AppLocationBridge(this));
        bridges.setNativeBridge(new AppNativeBridge(this));
        backHandler = new BackHandler(this);
    }

    @Override
    public void onBackPressed() {
        backHandler.onBackPressed();
    }
}
