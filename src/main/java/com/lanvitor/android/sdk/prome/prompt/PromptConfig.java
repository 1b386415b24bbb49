/*
 * Filters the three check-stage prompts by the verbose flag before forwarding them to a
 * PromptListener. The other listener methods are not routed through it.
 */
package com.lanvitor.android.sdk.prome.prompt;

import com.lanvitor.android.sdk.prome.model.UpgradeInfo;

/**
 * 检查结果的提示方式：用户主动检查（verbose）时提示检查中、已是最新版和失败，
 * 静默检查时只提示新版本。
 */
public class PromptConfig {

    private final boolean verbose;
    private final PromptListener listener;

    public PromptConfig(boolean verbose, PromptListener listener) {
        this.verbose = verbose;
        this.listener = listener;
    }

    public void showPreparing() {
        if (verbose) {
            listener.showPreparing();
        }
    }

    public void showUpgrade(UpgradeInfo upgradeInfo) {
        // A found version is always shown; a null result, meaning already latest, is shown only in
        // verbose mode.
        if (upgradeInfo != null || verbose) {
            listener.showUpgrade(upgradeInfo);
        }
    }

    public void showError() {
        if (verbose) {
            listener.showError();
        }
    }
}
