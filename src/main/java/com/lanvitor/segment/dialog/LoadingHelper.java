/*
 * Keeps one loading dialog per helper. It creates the dialog on first use, and afterwards only
 * updates its message before showing it again. With a null activity, showLoading does nothing, and
 * dismissLoading cancels only a dialog that is showing.
 */
package com.lanvitor.segment.dialog;

import android.app.Activity;

import com.lanvitor.segment.Resources;

public class LoadingHelper {

    private LoadingDialog dialog;
    private Activity activity;

    public LoadingHelper(Activity activity) {
        this.activity = activity;
    }

    public LoadingDialog getDialog() {
        return dialog;
    }

    public void showLoading() {
        this.showLoading(Resources.string.segment_loading);
    }

    public void showLoading(int strId) {
        if (activity != null) {
            if (dialog == null) {
                dialog = new LoadingDialog.LoadingDialogBuilder(activity)
                        .setMessage(activity.getString(strId))
                        .build();
            } else {
                dialog.setMessage(activity.getString(strId));
            }
            dialog.show();
        }
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            // cancel also notifies any cancel listener before dismissing.
            dialog.cancel();
        }
    }
}
