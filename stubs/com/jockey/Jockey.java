// Stand-in for the jockey JS bridge library, which no registry serves. The page sends a message
// by loading jockey://TYPE/ID?PAYLOAD (PAYLOAD being URL-encoded JSON); the native side answers
// with Jockey.triggerCallback(ID, JSON text) and asks the page with Jockey.trigger(TYPE, ID, "{}"),
// whose answer comes back as jockey://callback/ID?PAYLOAD.
package com.jockey;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jockey.util.JockeyUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Jockey {

    public static final String SCHEME = "jockey";
    private static final String CALLBACK = "callback";
    private static final String TAG = "Jockey";

    private final Map<String, JockeyHandler> handlers = new HashMap<>();
    private final Map<Integer, JockeyCallback> callbacks = new HashMap<>();
    private final Gson gson = new Gson();
    private int nextId = 1;

    public void on(String type, JockeyHandler handler) {
        handlers.put(type, handler);
    }

    public boolean handles(String type) {
        return handlers.containsKey(type);
    }

    /**
     * Runs the handler of a jockey:// message, or the callback of an answer from the page.
     *
     * @return false for any other url
     */
    public boolean handleUrl(final WebView webView, String url) {
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme())) {
            return false;
        }
        String type = uri.getHost();
        final String id = uri.getPath() == null ? "" : uri.getPath().replace("/", "");
        String query = uri.getEncodedQuery();
        Map<Object, Object> payload = query == null ? null
                : gson.<Map<Object, Object>>fromJson(Uri.decode(query), new TypeToken<Map<Object, Object>>() {
                }.getType());
        if (payload == null) {
            payload = new HashMap<>();
        }
        if (JockeyUtil.DEBUG) {
            Log.d(TAG, "received " + type + "/" + id + " " + payload);
        }
        if (CALLBACK.equals(type)) {
            JockeyCallback callback = callbacks.remove(Integer.valueOf(id));
            if (callback != null) {
                callback.call(payload);
            }
            return true;
        }
        JockeyHandler handler = handlers.get(type);
        if (handler != null) {
            handler.perform(payload, new JockeyHandler.OnCompletedListener() {
                @Override
                public void onCompleted(String json) {
                    run(webView, "Jockey.triggerCallback(\"" + id + "\", " + JSONObject.quote(json == null ? "null" : json) + ")");
                }
            });
        }
        return true;
    }

    public void send(String type, WebView webView, JockeyCallback callback) {
        int id = nextId++;
        if (callback != null) {
            callbacks.put(id, callback);
        }
        run(webView, "Jockey.trigger(" + JSONObject.quote(type) + ", " + id + ", \"{}\")");
    }

    private void run(WebView webView, String script) {
        if (JockeyUtil.DEBUG) {
            Log.d(TAG, "send " + script);
        }
        webView.loadUrl("javascript:" + script);
    }
}
