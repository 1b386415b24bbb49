/*
 * Small loading dialog, 120dp square on a transparent background, with a progress indicator and a
 * tip text. The message and the indicator drawable are stored in fields and pushed to the views
 * when those exist. The views are only created in onCreate during the first show, so show
 * reapplies both after the superclass call. The builder sets the stored values and turns off
 * cancelling by touching outside.
 */
package com.lanvitor.segment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvitor.segment.Resources;
import com.lanvitor.segment.utils.DensityUtils;

/**
 * Loading Dialog封装。
 */
public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView tipText;
    private CharSequence message;

    /**
     * 0 means no custom indicator, so the progress bar keeps its default drawable.
     */
    private int indicatorRes;
    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Feature requests are only accepted before content is set, so this call comes before
        // setContentView below.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View contentView = this.getLayoutInflater().inflate(Resources.layout.segment_dialog_loading,null);
        // 120dp converted to pixels, for example 240px at density 2, and used for both width and
        // height.
        int w = DensityUtils.dpToPx(this.getContext(),120);
        this.setContentView(contentView, new ViewGroup.LayoutParams(w,w));
        progressBar = (ProgressBar) contentView.findViewById(Resources.id.progress);
        tipText = (TextView) contentView.findViewById(Resources.id.tv_tip);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (tipText != null) {
            tipText.setText(this.message);
        }
    }

    public void setIndicatorRes(@DrawableRes int res) {
        this.indicatorRes = res;
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context,indicatorRes));
        }
    }

    @Override
    public void show() {
        super.show();
        // Setters called before the first show only stored their values, because the views did not
        // exist yet. This pushes those values into the freshly created views.
        if (message != null) {
            this.setMessage(message);
        }
        if (indicatorRes != 0) {
            this.setIndicatorRes(indicatorRes);
        }
    }

    public static class LoadingDialogBuilder {

        private CharSequence message;
        private int indicatorRes;
        private Context context;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setIndicatorRes(int indicatorRes) {
            this.indicatorRes = indicatorRes;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(context);
            // Applied before show, so the dialog only stores these values. A null message and an
            // indicator of 0 are skipped when show reapplies them.
            dialog.setMessage(message);
            dialog.setIndicatorRes(indicatorRes);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public LoadingDialog buildAndShow() {
            LoadingDialog dialog = build();
            dialog.show();
            return dialog;
        }

    }
}
