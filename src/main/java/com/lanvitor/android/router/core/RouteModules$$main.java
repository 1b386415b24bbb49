/*
 * Declares a module whose two routes, open and open.present, launch MainActivity and take a
 * required String url.
 */
package com.lanvitor.android.router.core;

import com.lanvitor.android.router.core.ModuleMethod.MethodParam;
import com.lanvitor.apps.shanmai.tower.MainActivity;

import java.util.List;

class RouteModules$$main extends RouteModule {
    @Override
    protected void registerRoutes(List<ModuleMethod> routes) {
        routes.addAll(ActivityRoute.createRoutes(this, false, MainActivity.class,
                new MethodParam("url", String.class, false)));
    }

}
