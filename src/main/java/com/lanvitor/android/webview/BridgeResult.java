/*
 * Carries request data of type T to a handler and sends its result of type R back through an
 * optional local callback and an optional Jockey completion listener. complete notifies the
 * callback first, then passes the listener null, the string itself, or the result serialized to
 * JSON by the shared Gson.
 */
package com.lanvitor.android.webview;

import com.jockey.JockeyHandler;
import com.lanvitor.android.webview.helper.json.JsonHelper;

public class BridgeResult<T, R> {

    private T data;
    private JockeyHandler.OnCompletedListener completedListener;
    private ResultCallback<R> callback;

    public interface ResultCallback<R> {

        void onResult(R result);
    }

    public BridgeResult(T data) {
        this.data = data;
    }

    public BridgeResult(T data, JockeyHandler.OnCompletedListener completedListener) {
        this.data = data;
        this.completedListener = completedListener;
    }

    public T getData() {
        return data;
    }

    public void complete(R result) {
        if (callback != null) {
            callback.onResult(result);
        }
        if (completedListener != null) {
            // Strings pass through as they are, so "ok" arrives as ok rather than as a quoted JSON
            // string.
            if (result == null) {
                completedListener.onCompleted(null);
            } else if (result instanceof String) {
                completedListener.onCompleted((String)result);
            } else {
                completedListener.onCompleted(JsonHelper.getGson().toJson(result));
            }
        }
    }

    public void setCallback(ResultCallback<R> callback) {
        this.callback = callback;
    }
}
