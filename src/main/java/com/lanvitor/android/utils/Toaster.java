/*
 * Shows toasts through a replaceable adapter. The adapter creates a ToastBuilder, the builder's
 * show or cancel asks the adapter for a view, and a ToastDisplay wraps that view in a long toast
 * that is re-shown on the main thread until its own duration in milliseconds has passed. init must
 * supply the Application first, because the default view and every toast use it as their context.
 * One static current display is tracked: a new show replaces the one on screen, while the
 * builder's cancel path waits for the current one to end.
 */
package com.lanvitor.android.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类用于以统一的方式弹出Toast
 */
public class Toaster {
    private static Application app;

    public static final ToastAdapter<ToastBuilder> DEFAULT_ADAPTER = new ToastAdapter<ToastBuilder>() {
        @Override
        public ToastBuilder createConfig() {
            return new ToastBuilder(this);
        }

        @Override
        public View createView(ToastBuilder config) {
            final CharSequence text = config.getText();
            final TextView view;
            // With neither text nor icon no view is made, and toToast then returns null, so
            // nothing is shown.
            if (TextUtils.isEmpty(text) && config.getIcon() == 0) {
                view = null;
            } else {
                view = new TextView(app);
                view.setText(text);
                view.setCompoundDrawablesWithIntrinsicBounds(0, config.getIcon(), 0, 0);
                view.setBackgroundResource(config.getBackground());
                // A duration of zero or less is chosen from the text length. For example, 30
                // characters is over 25 but not over 50, which gives 3500 ms.
                if (config.getDuration() <= 0) {
                    int length = text == null ? 0 : text.length();
                    if (length > 50) {
                        config.setDuration(5000);
                    } else if (length > 25) {
                        config.setDuration(3500);
                    } else {
                        config.setDuration(2000);
                    }
                }

                if (config.getIcon() != 0) {
                    // Toasts with an icon move to the screen centre with no offset, overriding the
                    // builder's bottom position.
                    config.setGravity(Gravity.CENTER, 0);
                }
            }
            return view;
        }
    };

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static ToastAdapter adapter = DEFAULT_ADAPTER;

    public static void init(Application application) {
        app = application;
    }

    public static void setAdapter(ToastAdapter toastAdapter) {
        // A null argument restores the default adapter, so an adapter is always set.
        adapter = toastAdapter == null ? DEFAULT_ADAPTER : toastAdapter;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ToastBuilder> T config(CharSequence str) {
        // The cast is unchecked: T must be the builder type the current adapter creates, or the
        // caller gets a ClassCastException on assignment.
        return (T) adapter.createConfig().setText(str);
    }

    public static void show(CharSequence str) {
        adapter.createConfig().setText(str).show();
    }

    public static void showWithIcon(CharSequence str, int icon) {
        adapter.createConfig().setText(str).setIcon(icon).show();
    }

    public static void cancel(CharSequence str) {
        // Goes through ToastBuilder.cancel, which queues this toast behind the current display
        // rather than removing anything.
        adapter.createConfig().setText(str).cancel();
    }

    public static void cancelWithIcon(CharSequence str, int icon) {
        adapter.createConfig().setText(str).setIcon(icon).cancel();
    }

    public static class ToastBuilder {
        protected CharSequence text;
        protected int background = android.R.drawable.toast_frame;
        protected int icon = 0;
        /**
         * Created on the first putExtra; holds free-form values that an adapter can read back in
         * createView.
         */
        protected Map<String, Object> extras = null;
        /**
         * Zero means unset: the default adapter derives a duration from the text, and ToastDisplay
         * falls back to 2000 ms.
         */
        protected int duration = 0;
        protected int gravity = Gravity.BOTTOM;
        protected int yOffset = 200;
        protected final ToastAdapter adapter;

        public ToastBuilder(ToastAdapter adapter) {
            this.adapter = adapter;
        }

        public ToastBuilder setText(CharSequence str) {
            this.text = str;
            return this;
        }

        public CharSequence getText() {
            return this.text;
        }

        public ToastBuilder setBackground(int background) {
            this.background = background;
            return this;
        }

        public int getBackground() {
            return this.background;
        }

        public ToastBuilder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public int getIcon() {
            return this.icon;
        }

        public ToastBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public int getDuration() {
            return this.duration;
        }

        public ToastBuilder putExtra(String key, Object value) {
            if (extras == null) {
                extras = new HashMap<String, Object>();
            }
            this.extras.put(key, value);
            return this;
        }

        public Object getExtra(String key) {
            return extras == null ? null : extras.get(key);
        }

        public ToastBuilder setGravity(int gravity, int yOffset) {
            this.gravity = gravity;
            this.yOffset = yOffset;
            return this;
        }

        public int getGravity() {
            return this.gravity;
        }

        public int getYOffset() {
            return yOffset;
        }

        @SuppressWarnings("unchecked")
        public final ToastDisplay toToast() {
            // The view is made before the getters run because createView may change the duration
            // and gravity on this builder.
            final View toastView = adapter.createView(this);
            return toastView == null ? null : new ToastDisplay(toastView, getDuration(), getGravity(), getYOffset());
        }

        public final void show() {
            ToastDisplay toast = toToast();
            if (toast != null) {
                toast.show();
            }
        }

        public final void cancel() {
            ToastDisplay toast = toToast();
            if (toast != null) {
                // Queues this display through reschedule, instead of replacing the current one as
                // show does.
                toast.reschedule();
            }
        }
    }

    public interface ToastAdapter<T extends ToastBuilder> {
        T createConfig();

        View createView(T config);
    }

    /**
     * 兼容Toast duration时间比较短，并且没办法拿到相关Toast对象（map 可以模拟），使用确定持续时间的显示和取消。
     */
    public static final class ToastDisplay {
        /**
         * 持续显示期间重复弹出 Toast 的间隔（毫秒）
         */
        public static int yOffset = 335;

        /**
         * Set to null by cancel, which makes isShowing false and turns later cancels into no-ops.
         */
        private Toast toast;
        private final int durationMs;
        /**
         * Uptime of the first tick; stays zero until the display is shown.
         */
        private long shownAt;

        /**
         * 当前正在显示的 ToastDisplay，同一时间只保留一个
         */
        private static ToastDisplay current = null;

        private static long now() {
            return SystemClock.uptimeMillis();
        }

        public ToastDisplay(View view, int durationMs, int gravity, int yOffset) {
            Toast toast = new Toast(app);
            toast.setView(view);
            toast.setGravity(gravity, 0, yOffset);
            // Each show lasts the platform's long length, which is longer than the repost
            // interval, so re-showing keeps the toast on screen without gaps.
            toast.setDuration(Toast.LENGTH_LONG);
            this.toast = toast;
            this.durationMs = durationMs <= 0 ? 2000 : durationMs;
        }

        public boolean isShowing() {
            return toast != null && shownAt > 0;
        }

        private void tick() {
            if (shownAt == 0) {
                shownAt = now();
            }
            // With 2000 ms, for example, the toast is shown at roughly 0, 335, and so on up to
            // 1675 ms, and the tick near 2010 ms cancels it. The static yOffset used here is the
            // repost interval, not the builder's offset.
            if (now() - shownAt < durationMs) {
                toast.show();
                MAIN_HANDLER.postDelayed(showTask, yOffset);
            } else {
                cancel();
            }
        }

        public void show() {
            // The previous display is cancelled first, so two reposting loops never run at once.
            if (current != null) {
                current.cancel();
            }
            current = this;
            tick();
        }

        /**
         * Cancels the display that is showing, if any.
         */
        public static void cancelCurrent() {
            if (current != null) {
                current.cancel();
            }
        }

        public void reschedule() {
            if (current == null) {
                show();
            } else {
                // Works from the current display's start and duration. One that started 500 ms ago
                // for 2000 ms leaves 1500, so this retries after 1500 ms, then finds it has ended
                // and shows itself.
                final long endAt = current.shownAt + current.durationMs;
                long remain = endAt - now();
                if (remain <= 0) {
                    current.cancel();
                    show();
                } else {
                    MAIN_HANDLER.postDelayed(rescheduleTask, remain);
                }
            }
        }

        public void cancel() {
            if (isShowing()) {
                toast.cancel();
                toast = null;
                // Pending repost and retry tasks are removed so that a cancelled display does not
                // reappear; current is left pointing at this display.
                MAIN_HANDLER.removeCallbacks(showTask);
                MAIN_HANDLER.removeCallbacks(rescheduleTask);
            }
        }

        private final Runnable showTask = new Runnable() {
            @Override
            public void run() {
                tick();
            }
        };

        private final Runnable rescheduleTask = new Runnable() {
            @Override
            public void run() {
                reschedule();
            }
        };
    }
}
