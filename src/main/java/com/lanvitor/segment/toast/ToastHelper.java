/*
 * Shows centered text toasts, and text-with-icon toasts, through the Toaster builder API. Two
 * static adapters supply the config builder and inflate the segment layouts. Views are inflated
 * with the SegmentContext context instead of a caller-supplied one. String resource overloads
 * resolve their text the same way and then reuse the CharSequence methods. The icon variant also
 * posts a dismiss callback on a main-thread handler after a fixed delay.
 */
package com.lanvitor.segment.toast;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.utils.Toaster;
import com.lanvitor.segment.Resources;
import com.lanvitor.segment.SegmentContext;

/**
 * 屏幕内显示的 toast 帮助类
 * 统一改变 toast ui 及时长
 */
public class ToastHelper {

    /**
     * createConfig ties each new ToastBuilder to this adapter, and createView later uses that
     * builder's text to fill the segment_widget_toast layout.
     */
    private static Toaster.ToastAdapter<Toaster.ToastBuilder> simpleToastFactory = new Toaster.ToastAdapter<Toaster.ToastBuilder>() {
        @Override
        public Toaster.ToastBuilder createConfig() {
            return new Toaster.ToastBuilder(this);
        }

        @Override
        public View createView(Toaster.ToastBuilder toastBuilder) {
            View view = LayoutInflater.from(SegmentContext.getContext()).inflate(Resources.layout.segment_widget_toast, null);
            TextView tvTip = (TextView) view.findViewById(Resources.id.tv_tip);
            tvTip.setText(toastBuilder.getText());
            return view;
        }
    };

    private static Toaster.ToastAdapter<Toaster.ToastBuilder> iconToastFactory = new Toaster.ToastAdapter<Toaster.ToastBuilder>() {
        @Override
        public Toaster.ToastBuilder createConfig() {
            return new Toaster.ToastBuilder(this);
        }

        @Override
        public View createView(Toaster.ToastBuilder toastBuilder) {
            // Same as the plain adapter, but with the layout that also holds an img view, which is
            // set from the builder's icon resource.
            View view = LayoutInflater.from(SegmentContext.getContext()).inflate(Resources.layout.segment_widget_toast_with_icon, null);
            TextView tvTip = (TextView) view.findViewById(Resources.id.tv_tip);
            ImageView imageView = (ImageView) view.findViewById(Resources.id.img);
            tvTip.setText(toastBuilder.getText());
            imageView.setImageResource(toastBuilder.getIcon());
            return view;
        }
    };
    /**
     * Main-looper handler, so showWithIcon's callback runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 显示文本
     *
     * @param text 显示文本内容
     */
    public static void show(final CharSequence text) {
        // Gravity CENTER with an offset of 0. No duration is set here, so Toaster's builder
        // default applies.
        simpleToastFactory.createConfig().setText(text).setGravity(Gravity.CENTER, 0).show();
    }

    /**
     * 显示文本
     *
     * @param text     显示文本内容
     * @param icon     显示图标
     * @param callback 显示监听
     */
    public static void show(int text, @DrawableRes int icon, final ToastCallback callback) {
        String msg = SegmentContext.getContext().getString(text);
        // Resolves the resource through SegmentContext and uses the CharSequence icon version, so
        // the callback behaves the same.
        showWithIcon(msg, icon, callback);
    }

    /**
     * 显示文本
     *
     * @param text     显示文本内容
     * @param icon     显示图标
     * @param callback 显示监听
     */
    public static void showWithIcon(final CharSequence text, @DrawableRes int icon, final ToastCallback callback) {
        iconToastFactory.createConfig().setText(text).setIcon(icon).setGravity(Gravity.CENTER, 0).show();
        // onDismiss runs a fixed 2000 ms after show, the same as AlertToast's short delay. This
        // time is not tied to when the toast really disappears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onDismiss();
            }
        }, 2000);
    }

    /**
     * 显示文本
     *
     * @param text 显示文本内容
     */
    public static void show(final int text) {
        String msg = SegmentContext.getContext().getString(text);
        show(msg);
    }

    /**
     * 长时间显示文本
     *
     * @param text 显示文本内容
     */
    public static void showLong(final CharSequence text) {
        // Passes AlertToast.LONG_DELAY, the value 3500, as the duration, matching AlertToast's
        // long display time.
        simpleToastFactory.createConfig().setText(text).setGravity(Gravity.CENTER, 0).setDuration(AlertToast.LONG_DELAY).show();
    }

    /**
     * 长时间显示文本
     *
     * @param text 显示文本内容
     */
    public static void showLong(int text) {
        String msg = SegmentContext.getContext().getString(text);
        showLong(msg);
    }

    /**
     * 取消正在显示的 toast
     */
    public static void cancel() {
        // Passes the cancel to Toaster. A callback already posted by showWithIcon still fires.
        Toaster.ToastDisplay.cancelCurrent();
    }

    public interface ToastCallback {
        public void onDismiss();
    }
}
