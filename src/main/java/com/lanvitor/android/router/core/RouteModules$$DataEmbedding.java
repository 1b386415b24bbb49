/*
 * Declares a module of two methods that forward map arguments by name to static MobStat methods,
 * each declared on MobStat.class with a void return and returning void.class.
 */
package com.lanvitor.android.router.core;

import android.support.annotation.NonNull;

import com.lanvitor.android.router.core.ModuleMethod.MethodParam;

import java.util.List;
import java.util.Map;

class RouteModules$$DataEmbedding extends RouteModule {
    @Override
    protected void registerRoutes(List<ModuleMethod> routes) {
        // open passes typeId and the optional vals, which may be null, on to
        // MobStat.logEventWithAttributes.
        routes.add(new ModuleMethod(this, com.lanvitor.android.sdk.mobstat.lib.MobStat.class, false, void.class, "open",
                new MethodParam("typeId", String.class, false),
                new MethodParam("vals", String.class, true)) {
            @Override
            public Object invoke(@NonNull Map<String, Object> __params__) {
                com.lanvitor.android.sdk.mobstat.lib.MobStat.logEventWithAttributes((String) __params__.get("typeId"),
                        (String) __params__.get("vals"));
                return void.class;
            }
        });
        routes.add(new ModuleMethod(this, com.lanvitor.android.sdk.mobstat.lib.MobStat.class, false, void.class, "trackPage",
                new MethodParam("pageID", String.class, false),
                new MethodParam("pageType", int.class, false),
                new MethodParam("pageAction", String.class, false)) {
            @Override
            public Object invoke(@NonNull Map<String, Object> __params__) {
                // pageType is cast to Integer, so its value must already be an Integer; a String
                // there throws ClassCastException.
                com.lanvitor.android.sdk.mobstat.lib.MobStat.trackPage((String) __params__.get("pageID"),
                        (Integer) __params__.get("pageType"),
                        (String) __params__.get("pageAction"));
                return void.class;
            }
        });
    }

}
