/*
 * Shows a centered custom Toast with a title line and an optional tip line, built from the
 * segment_toast_alert layout. It can also call a DismissListener once the display time has passed.
 * That time is estimated from the chosen duration and scheduled on the main-thread handler; it
 * does not come from the Toast itself. The Builder collects title, tip, duration and listener,
 * then passes them to a new AlertToast in a fixed order.
 */
package com.lanvitor.segment.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitor.segment.Resources;

/**
 * 带标题的toast
 */
public class AlertToast {

    /**
     * Display times in milliseconds, used only to time the dismiss callback. LONG_DELAY is
     * package-visible so that ToastHelper can use it.
     */
    private static final int SHORT_DELAY = 2000;
    static final int LONG_DELAY = 3500;
    /**
     * Stays 0 until setDuration runs. An AlertToast made directly without setDuration fires its
     * listener right after show.
     */
    private int delay;
    private DismissListener dismissListener;
    private Toast toast;
    private TextView titleView;
    private TextView tipView;
    /**
     * Bound to the main looper, so onDismiss always runs on the UI thread whatever thread show is
     * called from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AlertToast(Context context) {
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Inflated with no parent, so the layout's root layout attributes are not applied.
        View rootView = LayoutInflater.from(context).inflate(Resources.layout.segment_toast_alert, null);
        titleView = (TextView) rootView.findViewById(Resources.id.tv_title);
        tipView = (TextView) rootView.findViewById(Resources.id.tv_tip);
        toast.setView(rootView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTip(CharSequence tip) {
        tipView.setText(tip);
    }

    /**
     * 设置显示时长
     *
     * @param duration 显示时长Toast.LENGTH_SHORT 、Toast.LENGTH_LONG
     */
    public void setDuration(int duration) {

        // Toast.LENGTH_SHORT is 0 and LENGTH_LONG is 1. The Builder's default duration of 0
        // therefore gives a short toast and a 2000 ms delay, while a millisecond value such as
        // 5000 falls into the default branch.
        switch (duration) {
            case Toast.LENGTH_SHORT:
            case Toast.LENGTH_LONG:
                toast.setDuration(duration);
                delay = duration == Toast.LENGTH_SHORT ? SHORT_DELAY : LONG_DELAY;
                break;
            default:
                //其他时长按短时长处理
                toast.setDuration(Toast.LENGTH_SHORT);
                delay = SHORT_DELAY;
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show() {
        // A null or empty tip is hidden, so a toast with only a title shows no blank second line.
        if (TextUtils.isEmpty(tipView.getText())) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
        toast.show();
        if (dismissListener != null) {
            // The Runnable reads the dismissListener field when it runs, so a listener replaced
            // after show is the one that gets called.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissListener.onDismiss();
                }
            }, delay);
        }
    }

    /**
     * Each field keeps its Java default unless set: null title and tip, duration 0 (short) and no
     * listener.
     */
    public static class Builder {

        private Context context;
        private CharSequence title;
        private CharSequence tip;
        private int duration;
        private DismissListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置标题
         *
         * @param title 标题
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 设置标题
         *
         * @param resTitle 标题 string 资源
         */
        public Builder setTitle(@StringRes int resTitle) {
            // Resolves the resource through the Builder's context and then uses the CharSequence
            // setter.
            setTitle(context.getString(resTitle));
            return this;
        }

        /**
         * 设置主体内容
         *
         * @param tip 主体内容
         */
        public Builder setTip(CharSequence tip) {
            this.tip = tip;
            return this;
        }

        /**
         * 设置主体内容
         *
         * @param resTip 主体内容 string 资源
         */
        public Builder setTip(@StringRes int resTip) {
            setTip(context.getString(resTip));
            return this;
        }

        /**
         * 设置显示时长
         *
         * @param duration 显示时长Toast.LENGTH_SHORT 、Toast.LENGTH_LONG
         */
        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * 设置消失后的回调
         *
         * @param listener AlertToast 消失后的回调
         */
        public Builder setListener(DismissListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Passes every field, null or default included, to the new toast. Each build creates a
         * separate AlertToast and Toast.
         */
        public AlertToast build() {
            AlertToast alertToast = new AlertToast(context);
            alertToast.setTitle(title);
            alertToast.setTip(tip);
            alertToast.setDuration(duration);
            alertToast.setDismissListener(listener);
            return alertToast;
        }

        /**
         * 构建并显示 AlertToast
         */
        public AlertToast show() {
            // Builds and shows in one step, and returns the instance so the caller can keep it.
            AlertToast toast = build();
            toast.show();
            return toast;
        }

    }

    /**
     * toast 显示时长结束后的回调
     */
    public interface DismissListener {
        void onDismiss();
    }
}
