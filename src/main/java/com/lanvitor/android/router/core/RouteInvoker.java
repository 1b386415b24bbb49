/*
 * Pairs a module method with its argument map and a router id; call inserts the context, invokes
 * the method and removes the context again in finally, and callWithCallback first registers the
 * callback under that id.
 */
package com.lanvitor.android.router.core;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 可执行的路由
 * 找到了一个方法，外加确定的参数
 */
public class RouteInvoker<T> implements RouteCallback<T> {

    protected final ModuleMethod method;
    protected final Map<String, Object> params;
    protected final int routerId;

    RouteInvoker(@NonNull ModuleMethod method, @NonNull Map<String, Object> params) {
        // Writes the id into the caller's own map, which is kept rather than copied, so that map
        // must be mutable.
        this.routerId = Router.ids().idOf(method);
        params.put("__RouterId__", routerId);
        this.method = method;
        this.params = params;
    }

    @Override
    public T call(Context context) {
        params.put(Router.Keys.CONTEXT, context);
        try {
            return (T) method.invoke(params);
        } finally {
            params.remove(Router.Keys.CONTEXT);
        }
    }

    @Override
    public T callWithCallback(Context context, ParamsCallback callback) {
        Router.Callbacks.register(routerId, callback);
        return call(context);
    }

    @NonNull
    public final ModuleMethod getMethod() {
        return method;
    }

    @NonNull
    final Map<String, Object> getParams() {
        return params;
    }

    @NonNull
    public final Type getReturnType() {
        return method.getReturnType();
    }

    public int getRouterId() {
        return routerId;
    }
}
