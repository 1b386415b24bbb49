/*
 * Keeps one static, ordered list of Activity callbacks and a single dispatcher that sends each
 * Activity event to a snapshot of that list. BaseActivity forwards its lifecycle, new-intent,
 * result, touch and key events to the dispatcher returned by getDispatcher. Lifecycle-style events
 * reach every callback in turn, and an exception from one is printed without stopping the rest.
 * Touch and key events instead pass through the callbacks as a chain: each callback may replace
 * the event or return null to consume it. register and registerFirst choose whether a new callback
 * runs after or before those already present.
 */
package com.lanvitor.android.sdk.sdkbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 提供对继承自 BaseActivity 的 Activity 事件的监听入口。
 * <p>
 * 业务层需要监听 ActivityCallback 的实现需要主动注册到 ActivityCallbacks 类。
 *
 */
public final class ActivityCallbacks
{
    public interface ActivityCallback
    {
        void onCreate(Activity activity, Bundle savedInstanceState);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent newIntent);

        MotionEvent onDispatchTouchEvent(Activity activity, MotionEvent event);

        KeyEvent onDispatchKeyEvent(Activity activity, KeyEvent event);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * Supplies no-op defaults so a subclass overrides only the events it needs. The two dispatch
     * hooks return the event unchanged, which passes it on to the next callback.
     */
    public static abstract class ActivityCallbackAdapter implements ActivityCallback
    {
        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState)
        {
        }

        @Override
        public void onDestroy(Activity activity)
        {
        }

        @Override
        public void onNewIntent(Activity activity, Intent newIntent)
        {
        }

        @Override
        public MotionEvent onDispatchTouchEvent(Activity activity, MotionEvent event)
        {
            return event;
        }

        @Override
        public KeyEvent onDispatchKeyEvent(Activity activity, KeyEvent event)
        {
            return event;
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
        {
        }
    }

    /**
     * List order is dispatch order. The list has no locking, and the dispatcher copies it before
     * each loop, so a callback may register or unregister during dispatch without disturbing the
     * pass in progress.
     */
    private static final LinkedList<ActivityCallback> callbacks = new LinkedList<>();

    private static final ActivityCallback dispatcher = new ActivityCallback()
    {
        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState)
        {
            // Because the loop iterates a copy, a callback added during this pass is first called
            // on the next event, and a callback removed during this pass still runs this time.
            for (ActivityCallback each : new ArrayList<>(callbacks))
            {
                try
                {
                    each.onCreate(activity, savedInstanceState);
                }
                catch (Exception e)
                {
                    // An exception from one callback is printed and the loop continues, so one
                    // failing callback does not keep the others from running.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDestroy(Activity activity)
        {
            for (ActivityCallback each : new ArrayList<>(callbacks))
            {
                try
                {
                    each.onDestroy(activity);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNewIntent(Activity activity, Intent newIntent)
        {
            for (ActivityCallback each : new ArrayList<>(callbacks))
            {
                try
                {
                    each.onNewIntent(activity, newIntent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public MotionEvent onDispatchTouchEvent(Activity activity, MotionEvent event)
        {
            for (ActivityCallback each : new ArrayList<>(callbacks))
            {
                try
                {
                    // Each callback receives the event returned by the one before it. For example,
                    // with callbacks A then B, if A returns a new event E2, then B sees E2, and
                    // the dispatcher returns whatever B returns.
                    event = each.onDispatchTouchEvent(activity, event);
                    // 某个回调消费了事件，不再向后分派
                    if (event == null)
                    {
                        break;
                    }
                }
                catch (Exception e)
                {
                    // If a callback throws, event keeps its value from before that call, so the
                    // next callback gets the same event.
                    e.printStackTrace();
                }
            }
            // A null result tells BaseActivity that a callback consumed the event.
            return event;
        }

        @Override
        public KeyEvent onDispatchKeyEvent(Activity activity, KeyEvent event)
        {
            for (ActivityCallback each : new ArrayList<>(callbacks))
            {
                try
                {
                    event = each.onDispatchKeyEvent(activity, event);
                    // 某个回调消费了事件，不再向后分派
                    if (event == null)
                    {
                        break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return event;
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
        {
            for (ActivityCallback each : new ArrayList<>(callbacks))
            {
                try
                {
                    each.onActivityResult(activity, requestCode, resultCode, data);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 注册一个 ActivityCallBack 回调，将附加到现有回调数组的末尾。
     */
    public static void register(@NonNull ActivityCallback callback)
    {
        // Duplicates are allowed, so a callback registered twice runs twice per event.
        callbacks.addLast(callback);
    }

    /**
     * 注册一个 ActivityCallBack，并附加到现有回调数组的首位，使得回调具有更高的优先级。
     */
    public static void registerFirst(@NonNull ActivityCallback callback)
    {
        callbacks.addFirst(callback);
    }

    /**
     * 注销一个 ActivityCallBack。
     */
    public static void unregister(@NonNull ActivityCallback callback)
    {
        // LinkedList.remove drops only the first equal entry, so a callback registered twice needs
        // two unregister calls.
        callbacks.remove(callback);
    }

    /**
     * Package-private, so only classes in this package, such as BaseActivity, can start a
     * dispatch.
     */
    @NonNull
    static ActivityCallback getDispatcher()
    {
        return dispatcher;
    }
}
