/*
 * Wraps the routes parsed from one '|'-joined url and runs them as one RouteCallback whose result
 * is a list. Results keep the routes' order, with one entry per route. get and getParams expose
 * the method and params only for RouteInvoker entries and return null for any other kind of route.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一个 url 中的多个路由，按顺序执行；找不到的路由在对应位置为 null。
 */
public final class RouteList implements RouteCallback<List<Object>> {

    private final List<RouteCallback> routes;

    RouteList(List<RouteCallback> routes) {
        this.routes = routes;
    }

    public int size() {
        return routes.size();
    }

    public ModuleMethod get(int i) {
        RouteCallback route = routes.get(i);
        return route instanceof RouteInvoker ? ((RouteInvoker) route).getMethod() : null;
    }

    public Map<String, Object> getParams(int i) {
        RouteCallback route = routes.get(i);
        return route instanceof RouteInvoker ? ((RouteInvoker) route).getParams() : null;
    }

    /**
     * 依次执行每个路由，返回各自的结果；失败的路由抛出其错误。
     */
    @Override
    public List<Object> call(Context context) throws Exception {
        // Sized to the route count. An exception from any route ends the loop, and the results
        // collected so far are discarded.
        List<Object> results = new ArrayList<>(routes.size());
        for (RouteCallback route : routes) {
            results.add(route.call(context));
        }
        return results;
    }

    @Override
    public List<Object> callWithCallback(Context context, ParamsCallback callback) {
        List<Object> results = new ArrayList<>(routes.size());
        for (RouteCallback route : routes) {
            results.add(route.callWithCallback(context, callback));
        }
        return results;
    }
}
