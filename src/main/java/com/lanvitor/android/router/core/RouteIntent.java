/*
 * Serializable snapshot of a route call (module, method and params) that can travel inside an
 * Intent. Null or Serializable values go into params unchanged. Any other value is flattened to
 * its toString() text in rawParams, so reading it back needs the method's declared types.
 */
package com.lanvitor.android.router.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可放入 Intent 的路由描述：模块名、方法名和参数。
 * 可序列化的参数原样保存，其余参数以 toString() 存入 raw params，读回时再按声明类型转换。
 */
public final class RouteIntent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String moduleName;
    private final String methodName;
    private final HashMap<String, Object> params = new HashMap<>();
    /**
     * Flat key/value pairs: each even index holds a key and the next odd index holds that key's
     * text, e.g. ["id", "42"].
     */
    private final ArrayList<String> rawParams = new ArrayList<>();

    private RouteIntent(String moduleName, String methodName) {
        this.moduleName = moduleName;
        this.methodName = methodName;
    }

    public static RouteIntent createWithParams(String moduleName, String methodName, Map<String, Object> params) {
        RouteIntent intent = new RouteIntent(moduleName, methodName);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value == null || value instanceof Serializable) {
                    intent.params.put(entry.getKey(), value);
                } else {
                    intent.rawParams.add(entry.getKey());
                    intent.rawParams.add(value.toString());
                }
            }
        }
        return intent;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes alter this intent.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public List<String> getRawParams() {
        return rawParams;
    }
}
