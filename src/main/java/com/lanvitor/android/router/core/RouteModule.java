/*
 * Groups named route methods under a module name: the constructor collects methods from the
 * registerRoutes hook, checks them and indexes them by name, and addMethod and removeMethod later
 * change that index at run time, marking the module dirty. The synchronized accessors guard the
 * route map, and supportedTypes holds the declaring types gathered in the constructor and rebuilt
 * by removeMethod.
 */
package com.lanvitor.android.router.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 一个组件
 * 包含了一组相关的方法调用
 */
public class RouteModule {

    private final String moduleName;

    /** 该 module 内包含的路由信息 */
    private final Map<String, ModuleMethod> routes = new HashMap<>();

    /** 该 module 所支持的所有类型 */
    private final Set<Type> supportedTypes;

    /* 是否是自动生成的代码（编译期） */
    /* package */boolean autoGen = false;

    /**
     * Set by addMethod and by every removeMethod call, even one that removed nothing; nothing here
     * clears it.
     */
    private boolean dirty = false;

    /**
     * Example: "com.lanvitor.android.router.core.RouteModules$$main" gives "main". Other class names
     * are kept whole.
     */
    private String defaultName() {
        String name = getClass().getName();
        if (name.startsWith(ModuleRegistry.GENERATED_PREFIX)) {
            name = name.substring(ModuleRegistry.GENERATED_PREFIX.length());
        }
        return name;
    }

    /**
     * 必须注册自己的 module name
     *
     * @param moduleName
     */
    RouteModule(String moduleName) {
        // registerRoutes runs inside this constructor, before subclass field initializers, so
        // overrides must not depend on their own instance fields.
        this.moduleName = moduleName == null ? defaultName() : moduleName;
        List<ModuleMethod> routes = new ArrayList<>();
        registerRoutes(routes);
        Set<Type> types = new HashSet<>();
        for (ModuleMethod route : routes) {
            // Rejects methods built for another module and duplicate names, so a module holds at
            // most one method per name.
            if (route.getModule() != this) {
                throw new IllegalArgumentException("cannot add a method that not belongs to this module");
            }
            ModuleMethod old = this.routes.put(route.getName(), route);
            if (old != null) {
                throw new IllegalArgumentException("duplicated method in module");
            }
            types.add(route.getDeclaredType());
        }
        this.supportedTypes = types;
    }

    /**
     * 用来生成代码
     */
    RouteModule() {
        this(null);
    }

    /**
     * override this method to add method to this module
     *
     * @param methods a list that collect routes
     */
    protected void registerRoutes(List<ModuleMethod> methods) {
    }

    /**
     * Read-only view, so changes that removeMethod makes later show through it.
     */
    public final Set<Type> getSupportedTypes() {
        return Collections.unmodifiableSet(supportedTypes);
    }

    public final String getName() {
        return moduleName;
    }

    public final boolean isAutoGen() {
        return autoGen;
    }

    @NonNull
    public final synchronized ModuleMethod[] getMethods() {
        // Snapshot array in the map's unspecified iteration order; later changes to the module do
        // not affect it.
        ModuleMethod[] methods = new ModuleMethod[routes.size()];
        int index = 0;
        for (Map.Entry<String, ModuleMethod> entry : routes.entrySet()) {
            methods[index++] = entry.getValue();
        }
        return methods;
    }

    @Nullable
    public final synchronized ModuleMethod getMethod(String name) {
        return routes.get(name);
    }

    public final synchronized boolean isDirty() {
        return dirty;
    }

    @Nullable
    public final synchronized ModuleMethod addMethod(
            final boolean presentOnly, @NonNull final Type returnType,
            @NonNull final String methodName,
            @Nullable final ModuleMethod.MethodParam[] params,
            @NonNull final Invokable invoker) {
        // An existing name is never replaced: the call returns null and leaves the module as it
        // was.
        if (hasMethod(methodName))
            return null;
        ModuleMethod action = new ModuleMethod(this,
                invoker.getClass(), presentOnly, returnType, methodName, params) {
            @Override
            public Object invoke(@NonNull Map<String, Object> params) {
                // Checks the invoker's result against returnType: a void method must return
                // Void.TYPE, and any other result must be null or an instance of the boxed return
                // type, otherwise IllegalArgumentException.
                Object result = invoker.invoke(params);
                if (returnType == void.class) {
                    if (result != Void.TYPE) {
                        throw new IllegalArgumentException("you must return Void.TYPE, if returnType is void.class");
                    }
                    result = void.class;
                } else {
                    if (result != null && !TypeUtils.box(returnType).isInstance(result)) {
                        throw new IllegalArgumentException("you must return an instance of " + String.valueOf(returnType)
                                + ", but now is " + String.valueOf(result.getClass()));
                    }
                }
                return result;
            }
        };
        dirty = true;
        routes.put(methodName, action);
        return action;
    }

    public final synchronized boolean hasMethod(String methodName) {
        // Stored values are never null, so this is the same as a key lookup.
        return routes.get(methodName) != null;
    }

    public final synchronized ModuleMethod removeMethod(String methodName) {
        ModuleMethod oldMethod = routes.remove(methodName);
        dirty = true;
        // Supported types are rebuilt from the remaining methods only when a method was actually
        // removed.
        if (oldMethod != null) {
            supportedTypes.clear();
            for (Map.Entry<String, ModuleMethod> entry : routes.entrySet()) {
                supportedTypes.add(entry.getValue().getDeclaredType());
            }
        }
        return oldMethod;
    }

    @Override
    public synchronized String toString() {
        StringBuilder builder = new StringBuilder();
        // Example: "Module@1b6d3586:main(isAutoGen = false)", then "Methods:", then one signature
        // per method, each on its own line.
        builder.append("Module@").append(Integer.toHexString(hashCode())).append(':').append(moduleName)
               .append("(isAutoGen = ").append(autoGen).append(")").append('\n');
        builder.append("Methods:").append('\n');
        for (Map.Entry<String, ModuleMethod> entry : routes.entrySet()) {
            builder.append(entry.getValue().toString()).append('\n');
        }
        return builder.toString();
    }

}
