/*
 * Turns an activity class into routes that launch it: each route is a module method whose declared
 * params, plus a trailing Context, are passed in a map and copied into the Intent as extras.
 * createRoutes builds the pair of routes for one activity, and start chooses how to launch from
 * whether the caller's context is an Activity.
 */
package com.lanvitor.android.router.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 启动一个页面
 */
public final class ActivityRoute extends BaseActivityRoute {

    private final Class<?> activityClass;
    private final boolean newTask;

    /**
     * Builds two routes with the same module, activity and params, one named "open" with newTask
     * false and one named "open.present" with newTask true.
     */
    public static List<ActivityRoute> createRoutes(RouteModule module, boolean presentOnly, Class<?> activityClass, MethodParam... params) {
        List<ActivityRoute> activityRoutes = new ArrayList<>(2);
        activityRoutes.add(new ActivityRoute(module, presentOnly, activityClass, false, params));
        activityRoutes.add(new ActivityRoute(module, presentOnly, activityClass, true, params));
        return activityRoutes;
    }

    /**
     * Copies the declared params and appends an unnamed Context param last; the array passed in is
     * left unchanged.
     */
    private static MethodParam[] withContextArg(MethodParam... params) {
        List<MethodParam> list = new ArrayList<>(Arrays.asList(params));
        list.add(MethodParam.ofType(Context.class));
        return list.toArray(new MethodParam[list.size()]);
    }

    public ActivityRoute(RouteModule module, boolean presentOnly, Class<?> activityClass, boolean newTask, MethodParam... params) {
        super(module, activityClass, presentOnly, int.class, newTask ? "open.present" : "open", withContextArg(params));
        this.activityClass = activityClass;
        this.newTask = newTask;
    }

    @Override
    public Object start(Context context, Intent intent, @NonNull Map<String, Object> params) {
        int routerId = (int) params.get("__RouterId__");
        intent.setClass(context, activityClass);
        putParams(intent, params);
        Integer result;
        // From an Activity the launch uses startActivityForResult with the route id as request
        // code and returns that id; any other Context needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity, so it is added whatever newTask says, and 0 is returned.
        if (context instanceof Activity) {
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ((Activity) context).startActivityForResult(intent, routerId);
            result = routerId;
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = 0;
        }
        return result;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public boolean isNewTask() {
        return newTask;
    }

}
