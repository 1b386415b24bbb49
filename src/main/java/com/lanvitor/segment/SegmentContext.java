/*
 * Keeps the application context for global access once init runs, which also initializes Toaster.
 * getContext returns null before init is called.
 */
package com.lanvitor.segment;

import android.app.Application;
import android.content.Context;

import com.lanvitor.android.utils.Toaster;

public class SegmentContext {

    private static Context appContext;

    public static void init(Application application) {
        appContext = application;
        Toaster.init(application);
    }

    public static Context getContext() {
        return appContext;
    }

}
