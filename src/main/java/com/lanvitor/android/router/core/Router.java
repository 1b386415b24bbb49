/*
 * Turns route urls into executable RouteCallback objects and holds the shared helpers they use.
 * parse splits the input on '|'. parseOne checks the scheme against SdkManager.getContext(), finds
 * the module method from host and path, converts query values through Converter, and wraps the
 * outcome as IntentRequest, RouteInvoker or FailedRoute. Ids hands out per-method numbers that
 * also serve as request codes. Once installed, Callbacks passes activity results to the callback
 * registered under that number.
 */
package com.lanvitor.android.router.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.lanvitor.android.sdk.sdkbase.ActivityCallbacks;
import com.lanvitor.android.sdk.sdkbase.SdkManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 路由入口。url 的形式为 {@code scheme://module/method?key=value&...}，scheme 为应用 meta-data
 * 中的 com.lanvitor.sdk.scheme；以 '|' 连接的多个 url 得到一个 {@link RouteList}。
 */
public final class Router {

    private Router() {
    }

    public static final class Keys {
        /** 执行时 Context 在参数表中的键，BaseActivityRoute 以 null 键读取 */
        public static final String CONTEXT = null;

        private Keys() {
        }
    }

    /**
     * 为每个方法分配的路由 id，同时作为 startActivityForResult 的 requestCode（16 位以内）。
     */
    public static final class Ids {
        /**
         * Identity map: two distinct ModuleMethod objects get different ids even if equals would
         * match them.
         */
        private final Map<ModuleMethod, Integer> ids = new IdentityHashMap<>();

        public synchronized int idOf(ModuleMethod method) {
            Integer id = ids.get(method);
            if (id == null) {
                // Ids run 1, 2, 3 in the order methods are first asked for. Entries are never
                // removed, so a method keeps its id.
                id = ids.size() + 1;
                ids.put(method, id);
            }
            return id;
        }
    }

    /**
     * 把参数值转换为方法声明的类型，无法转换时抛出异常。
     */
    public static final class Converter {
        public Object convert(Type type, String key, Object value) throws Exception {
            // Primitive declared types are boxed first, so an int parameter accepts an Integer
            // value as it is.
            Class<?> target = TypeUtils.box(type);
            if (target.isInstance(value)) {
                return value;
            }
            // Numeric parsing uses the trimmed text, so " 42 " becomes Integer 42. String targets
            // keep the untrimmed value.
            String text = value.toString().trim();
            if (target == String.class || target == CharSequence.class) return value.toString();
            if (target == Integer.class) return Integer.valueOf(text);
            if (target == Long.class) return Long.valueOf(text);
            if (target == Double.class) return Double.valueOf(text);
            if (target == Float.class) return Float.valueOf(text);
            if (target == Short.class) return Short.valueOf(text);
            if (target == Byte.class) return Byte.valueOf(text);
            // Only true or false, in any letter case, is accepted; "1" or "yes" reaches the
            // exception.
            if (target == Boolean.class) {
                if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                    return Boolean.valueOf(text);
                }
            } else if (target == Character.class && text.length() == 1) {
                return text.charAt(0);
            }
            throw new IllegalArgumentException("cannot convert param " + key + " = " + value + " to " + type);
        }
    }

    /**
     * 按路由 id 登记的结果回调。
     */
    public static final class Callbacks {
        /**
         * Shared by all threads and guarded by the Callbacks class lock. A later register for the
         * same id replaces the earlier callback.
         */
        private static final SparseArray<ParamsCallback> callbacks = new SparseArray<>();
        private static boolean installed;

        private Callbacks() {
        }

        public static synchronized void register(int routerId, ParamsCallback callback) {
            callbacks.put(routerId, callback);
        }

        /**
         * 把经路由启动的页面返回给 BaseActivity 的结果（Intent 的 extras）交给该路由 id 登记的回调。
         */
        public static synchronized void install() {
            // This guard means repeated install calls add the activity listener only once.
            if (installed) {
                return;
            }
            installed = true;
            ActivityCallbacks.register(new ActivityCallbacks.ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    ParamsCallback callback;
                    // Get and remove happen together under the lock, so a callback fires at most
                    // once per registration.
                    synchronized (Callbacks.class) {
                        callback = callbacks.get(requestCode);
                        callbacks.remove(requestCode);
                    }
                    if (callback != null) {
                        Map<String, Object> result = new HashMap<>();
                        // A null Intent or missing extras still delivers an empty map to the
                        // callback.
                        Bundle extras = data == null ? null : data.getExtras();
                        if (extras != null) {
                            for (String key : extras.keySet()) {
                                result.put(key, extras.get(key));
                            }
                        }
                        callback.onResult(result);
                    }
                }
            });
        }
    }

    private static final Ids IDS = new Ids();
    private static final Converter CONVERTER = new Converter();

    public static Ids ids() {
        return IDS;
    }

    public static Converter converter() {
        return CONVERTER;
    }

    /**
     * 解析 url：ActivityRoute 得到 IntentRequest，其他方法得到 RouteInvoker，多个 url 得到
     * RouteList，无法解析时得到带错误的 FailedRoute。
     */
    public static RouteCallback parse(String url) {
        // The regex splits on a literal '|'. Input with no '|' gives one element, and the single
        // route is returned directly rather than inside a RouteList.
        String[] urls = url.split("\\|");
        if (urls.length == 1) {
            return parseOne(url);
        }
        List<RouteCallback> routes = new ArrayList<>(urls.length);
        for (String each : urls) {
            routes.add(parseOne(each));
        }
        return new RouteList(routes);
    }

    private static RouteCallback parseOne(String url) {
        try {
            Uri uri = Uri.parse(url.trim());
            String scheme = SdkManager.getContext().getScheme();
            if (!scheme.equals(uri.getScheme())) {
                throw new IllegalArgumentException("url is not of scheme " + scheme + ": " + url);
            }
            String path = uri.getPath();
            // Path "/open" gives method name "open"; a null path or a bare "/" gives an empty
            // name.
            ModuleMethod method = RouteBuilder.findMethod(uri.getHost(),
                    path == null || path.length() < 2 ? "" : path.substring(1));
            Map<String, Object> params = new HashMap<>();
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                ModuleMethod.MethodParam param = method.findParam(key);
                // Keys with no declared parameter keep the raw query string. A failed conversion
                // throws, and the whole url becomes a FailedRoute.
                params.put(key, param == null ? value : CONVERTER.convert(param.getType(), key, value));
            }
            if (method instanceof ActivityRoute) {
                return new IntentRequest((ActivityRoute) method, params);
            }
            return new RouteInvoker<>(method, params);
        } catch (Exception e) {
            return new FailedRoute(e);
        }
    }
}
