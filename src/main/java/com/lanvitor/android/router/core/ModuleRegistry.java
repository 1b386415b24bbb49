/*
 * Keeps one RouteModule per name in a process-wide map guarded by the class lock. A lookup first
 * checks the map, then reflectively instantiates a generated class named by the prefix plus the
 * module name, marks it autoGen and caches it. register reuses that lookup and falls back to a new
 * empty module when no generated class exists.
 */
package com.lanvitor.android.router.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块注册表：编译期生成的 RouteModules$$name 在首次查找时创建，应用也可在运行时添加模块。
 */
public final class ModuleRegistry {

    /**
     * The module name is appended directly, so get("a") loads the class RouteModules$$a in this
     * package.
     */
    static final String GENERATED_PREFIX = "com.lanvitor.android.router.core.RouteModules$$";

    private static final Map<String, RouteModule> modules = new HashMap<>();

    private ModuleRegistry() {
    }

    public static synchronized RouteModule get(String name) {
        RouteModule module = modules.get(name);
        if (module == null && name != null) {
            try {
                module = (RouteModule) Class.forName(GENERATED_PREFIX + name).newInstance();
                module.autoGen = true;
                modules.put(name, module);
            } catch (ClassNotFoundException e) {
                // A missing generated class is not cached, so every later get for that name
                // retries the reflective load.
                return null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return module;
    }

    /**
     * 返回该名称的模块，不存在时创建一个空模块，其方法由 {@link RouteModule#addMethod} 添加。
     */
    public static synchronized RouteModule register(String name) {
        RouteModule module = get(name);
        if (module == null) {
            module = new RouteModule(name);
            modules.put(name, module);
        }
        return module;
    }
}
