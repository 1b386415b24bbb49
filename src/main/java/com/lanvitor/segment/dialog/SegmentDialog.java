/*
 * Dialog whose content and widgets are managed by a DialogController created in the constructor.
 * In onCreate the controller installs the layout for the chosen style, and the public setters
 * forward to it, where values are stored until the views exist. SegmentDialogBuilder collects
 * settings into AlertParams, creates the dialog with theme 0 and pushes the params into the
 * controller before the dialog is created. Its show method also widens the window after showing
 * it.
 */
package com.lanvitor.segment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.WindowManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义Dialog. 可实现AlertDialog功能，其浅层使用可参考Android自带的 {@link android.app.AlertDialog}，或使用 {@link SegmentDialogBuilder} 进行构造
 * 可实现Sweet Alert等定制效果
 */
public class SegmentDialog extends Dialog {

    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {}

    /**
     * Style values passed as the type to DialogController, where they select the layout installed
     * in onCreate.
     */
    public static final int STYLE_ALERT = 0;
    public static final int STYLE_SWEET = 1;
    public static final int STYLE_CONFIRM = 2;

    private DialogController controller;

    public SegmentDialog(Context context, int themeResId) {
        // The public constructor always uses the alert style.
        this(context, themeResId, true, STYLE_ALERT);
    }

    SegmentDialog(Context context, int themeResId, boolean createContextWrapper, int type) {
        super(context, themeResId);
        controller = new DialogController(getContext(), this, getWindow(), type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.installContent();
    }

    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    public void setIcon(int resId) {
        controller.setIcon(resId);
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        controller.setButton(whichButton, text, listener);
    }

    /**
     * Changes only the text and keeps the click behaviour set earlier. Unknown button ids are
     * ignored.
     */
    public void setButton(int whichButton, CharSequence text) {
        controller.setButtonText(whichButton, text);
    }

    public void setButtonEnabled(int whichButton, boolean enable) {
        controller.setButtonEnabled(whichButton, enable);
    }

    public void setButtonTextColor(int whichButton, int textColor) {
        controller.setButtonTextColor(whichButton, textColor);
    }

    public static class SegmentDialogBuilder {
        /**
         * Defaults to 0, which is STYLE_ALERT, when setType is never called.
         */
        private int type;
        private DialogController.AlertParams params;

        public SegmentDialogBuilder(Context context) {
            params = new DialogController.AlertParams(context);
        }

        /**
         * Pass one of the STYLE_ constants. The value goes to DialogController unchecked.
         */
        public SegmentDialogBuilder setType(int dialogType) {
            this.type = dialogType;
            return this;
        }

        public SegmentDialogBuilder setTitle(String title) {
            this.params.title = title;
            return this;
        }

        public SegmentDialogBuilder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public SegmentDialogBuilder setIcon(int resId) {
            this.params.iconRes = resId;
            return this;
        }

        /**
         * Resolves the string id immediately, through the builder's context.
         */
        public SegmentDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.params.positiveText = this.params.context.getText(textId);
            this.params.positiveListener = listener;
            return this;
        }

        public SegmentDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.positiveText = text;
            this.params.positiveListener = listener;
            return this;
        }

        public SegmentDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.params.negativeText = this.params.context.getText(textId);
            this.params.negativeListener = listener;
            return this;
        }

        public SegmentDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.negativeText = text;
            this.params.negativeListener = listener;
            return this;
        }

        public SegmentDialogBuilder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public SegmentDialog create() {
            // A theme id of 0 makes Dialog use the dialog theme of the given context.
            SegmentDialog dialog = new SegmentDialog(params.context, 0, false, type);
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            // Outside-touch cancelling is only turned on for cancelable dialogs; otherwise the
            // Dialog default is kept.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        public SegmentDialog show() {
            SegmentDialog dialog = create();
            dialog.show();
            // Only show adjusts the window size; create returns the dialog unresized. The width is
            // the screen width minus 80dp, for example 1080 - 240 = 840px at density 3, and the
            // height wraps the content.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = params.context.getResources().getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, params.context.getResources().getDisplayMetrics());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }
    }

}
