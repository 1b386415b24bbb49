/*
 * Declares open and open.present routes for SplashActivity that take no arguments besides the
 * context.
 */
package com.lanvitor.android.router.core;

import com.lanvitor.apps.shanmai.SplashActivity;

import java.util.List;

class RouteModules$$splash extends RouteModule {
    @Override
    protected void registerRoutes(List<ModuleMethod> routes) {
        routes.addAll(ActivityRoute.createRoutes(this, false, SplashActivity.class));
    }

}
