/*
 * Runs a resolved route with a context, optionally with a result callback.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

public interface RouteCallback<V> {

    V call(Context context) throws Exception;

    V callWithCallback(Context context, ParamsCallback callback);

}
