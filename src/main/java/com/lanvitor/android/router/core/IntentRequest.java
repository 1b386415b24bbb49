/*
 * Runs an ActivityRoute through one Intent kept for the life of the request, so flags added by
 * setClearTop, or changes made through getIntent, are still present when navigate passes it to
 * start.
 */
package com.lanvitor.android.router.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.Map;

/**
 * 通过 {@link Intent} 来启动页面的执行方式
 */
public final class IntentRequest extends RouteInvoker {

    private final ActivityRoute route;
    private final Intent intent;

    @Override
    public Object call(Context context) {
        return navigate(context);
    }

    IntentRequest(ActivityRoute route, Map<String, Object> params) {
        super(route, params);
        this.route = route;
        this.intent = new Intent();
    }

    public Integer navigate(Context context) {
        // start reads __RouterId__, which the RouteInvoker constructor put into params; navigate
        // returns that id whatever start returns.
        route.start(context, intent, params);
        return routerId;
    }

    public List<ResolveInfo> queryActivities(Context context) {
        intent.setClass(context, route.getActivityClass());
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public Intent getIntent() {
        return intent;
    }

    public IntentRequest setClearTop() {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return this;
    }

}
