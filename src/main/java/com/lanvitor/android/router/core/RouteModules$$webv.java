/*
 * Declares open and open.present routes that launch TowerActivity, each with a required String url
 * parameter.
 */
package com.lanvitor.android.router.core;

import com.lanvitor.android.router.core.ModuleMethod.MethodParam;
import com.lanvitor.apps.shanmai.tower.TowerActivity;

import java.util.List;

class RouteModules$$webv extends RouteModule {
    @Override
    protected void registerRoutes(List<ModuleMethod> routes) {
        routes.addAll(ActivityRoute.createRoutes(this, false, TowerActivity.class,
                new MethodParam("url", String.class, false)));
    }

}
