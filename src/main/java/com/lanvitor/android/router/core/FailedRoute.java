/*
 * Represents a failed route: calling it rethrows the stored exception, directly from call and
 * wrapped in a RuntimeException from callWithCallback, whose signature allows no checked
 * exceptions.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

/**
 * 路由执行出错
 */
public final class FailedRoute implements RouteCallback {

    private final String message;
    private final Exception error;

    @Override
    public Object call(Context context) throws Exception {
        return throwError(context);
    }

    @Override
    public Object callWithCallback(Context context, ParamsCallback callback) {
        return throwErrorWithCallback(context, callback);
    }

    /**
     * Takes the message from the exception itself, so error must not be null here.
     */
    FailedRoute(Exception error) {
        this(error, error.getMessage());
    }

    FailedRoute(Exception error, String message) {
        this.error = error;
        this.message = message;
    }

    public Exception getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Void throwError(Context context) throws Exception {
        throw error;
    }

    public Void throwErrorWithCallback(Context context, ParamsCallback callback) {
        throw new RuntimeException(error);
    }
}
