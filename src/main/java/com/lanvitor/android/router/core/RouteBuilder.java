/*
 * Builds and runs a call to a module method step by step: a builder comes from a parsed URL, a
 * module and method name or a RouteIntent, gathers arguments in its own map with type conversion,
 * then invokes the method. Each builder carries a router id, taken from incoming params or
 * assigned by Router.ids(), which is put into the arguments and used to register result callbacks.
 */
package com.lanvitor.android.router.core;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 路由构建。
 */
public final class RouteBuilder {

    private final ModuleMethod method;

    private final Map<String, Object> params;

    private final int routerId;

    @NonNull
    public static RouteBuilder[] createBuilders(String url) {
        RouteCallback executable = Router.parse(url);
        RouteBuilder[] builders;
        if (executable instanceof RouteInvoker) {
            RouteInvoker routeInvoker = (RouteInvoker) executable;
            builders = new RouteBuilder[]{
                    new RouteBuilder(routeInvoker.getMethod(), routeInvoker.getParams())
            };
        } else if (executable instanceof RouteList) {
            RouteList list = (RouteList) executable;
            builders = new RouteBuilder[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ModuleMethod method = list.get(i);
                builders[i] = method == null ? null : new RouteBuilder(method, list.getParams(i));
            }
        } else {
            throw new UnsupportedOperationException("should never happen");
        }
        return builders;
    }

    /**
     * Throws IllegalArgumentException instead of returning null when either the module or the
     * method is not registered.
     */
    public static ModuleMethod findMethod(String moduleName, String methodName) {
        RouteModule module = ModuleRegistry.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("can't find module named: " + moduleName);
        }
        ModuleMethod method = module.getMethod(methodName);
        if (method == null) {
            throw new IllegalArgumentException("can't find method named: " + methodName);
        }
        return method;
    }

    @NonNull
    public static RouteBuilder forMethod(String moduleName, String methodName) {
        return new RouteBuilder(findMethod(moduleName, methodName), null);
    }

    @NonNull
    public static RouteBuilder fromIntent(RouteIntent intent) {
        return new RouteBuilder(findMethod(intent.getModuleName(), intent.getMethodName()), intent.getParams())
                .withRawParams(intent.getRawParams());
    }

    private RouteBuilder(@NonNull ModuleMethod method, Map<String, Object> params) {
        this.method = method;
        // Copies the given map so later withParam calls leave the caller's map alone; a
        // __RouterId__ already in it, as RouteInvoker puts there, is reused so the builder keeps
        // the invoker's id.
        this.params = new HashMap<>();
        if (params != null) {
            this.params.putAll(params);
        }
        Object routeId = this.params.get("__RouterId__");
        if (routeId instanceof Integer) {
            routerId = (int) routeId;
        } else {
            routerId = Router.ids().idOf(method);
        }
    }

    public RouteBuilder withParam(String key, Object value) {
        // Keys the method does not declare are still stored, after a console note. For declared
        // keys, null and values already of the boxed declared type are stored as they are;
        // anything else is converted by Router.converter(), and a failed conversion becomes an
        // IllegalArgumentException.
        ModuleMethod.MethodParam param = method.findParam(key);
        if (param == null) {
            System.out.println("redundant param: " + key);
            params.put(key, value);
        } else {
            if (value == null) {
                params.put(key, null);
            } else {
                if (TypeUtils.box(param.getType()).isInstance(value)) {
                    params.put(key, value);
                } else {
                    try {
                        params.put(key, Router.converter().convert(param.getType(), key, value));
                    } catch (Exception e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        }
        return this;
    }

    public RouteBuilder withRawParams(List<String> data) {
        if (data != null) {
            Map<String, Object> params = new HashMap<>();
            // Reads the list as key, value, key, value; an odd length makes the second next()
            // throw NoSuchElementException, and a repeated key keeps its last value before
            // withParams checks each pair.
            for (Iterator<String> it = data.iterator(); it.hasNext(); ) {
                params.put(it.next(), it.next());
            }
            withParams(params);
        }
        return this;
    }

    public RouteBuilder withParams(Map<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                withParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public RouteBuilder clearParams() {
        this.params.clear();
        return this;
    }

    public RouteIntent toIntent() {
        return RouteIntent.createWithParams(method.getModule().getName(), method.getName(), params);
    }

    public int getRouterId() {
        return routerId;
    }

    @SuppressWarnings("unchecked")
    public <T> T execute() {
        // Adds neither a context nor __RouterId__, so activity routes need both already present in
        // params.
        return (T) method.invoke(params);
    }

    @SuppressWarnings("unchecked")
    public <T> T executeWithContext(Context context) {
        // The id stays in params afterwards, but the context is removed in finally, even on
        // exceptions, so the builder holds no Context between calls.
        params.put(Router.Keys.CONTEXT, context);
        params.put("__RouterId__", routerId);
        try {
            return (T) method.invoke(params);
        } finally {
            params.remove(Router.Keys.CONTEXT);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T executeWithCallback(ParamsCallback callback) {
        return executeWithContextAndCallback(null, callback);
    }

    @SuppressWarnings("unchecked")
    public <T> T executeWithContextAndCallback(Context context, ParamsCallback callback) {
        // Registers the callback under this builder's router id before running, and a null
        // callback registers nothing; executeWithCallback passes a null context.
        if (callback != null) {
            Router.Callbacks.register(routerId, callback);
        }
        return (T) executeWithContext(context);
    }

}
