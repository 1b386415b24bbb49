/*
 * Activity base class that forwards its lifecycle, new-intent, result, touch and key events to the
 * ActivityCallbacks dispatcher, so every registered callback sees each Activity built on it. Touch
 * and key events reach the callbacks before the framework, and a null from the callback chain ends
 * dispatch there.
 */
package com.lanvitor.android.sdk.sdkbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 将 Activity 事件分派给 ActivityCallbacks 中已注册回调的 Activity 基类。
 *
 */
public abstract class BaseActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Callbacks run after super.onCreate has finished.
        ActivityCallbacks.getDispatcher().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // Here the order is reversed: callbacks run before super.onDestroy.
        ActivityCallbacks.getDispatcher().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent newIntent)
    {
        ActivityCallbacks.getDispatcher().onNewIntent(this, newIntent);
        super.onNewIntent(newIntent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        event = ActivityCallbacks.getDispatcher().onDispatchTouchEvent(this, event);
        //noinspection SimplifiableIfStatement
        if (event != null)
        {
            return super.dispatchTouchEvent(event);
        }
        // Returning true reports the event as handled, so the framework never delivers an event
        // that a callback consumed.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        event = ActivityCallbacks.getDispatcher().onDispatchKeyEvent(this, event);
        if (event != null)
        {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Callbacks see the result only after the framework's own onActivityResult handling has
        // run.
        ActivityCallbacks.getDispatcher().onActivityResult(this, requestCode, resultCode, data);
    }
}
