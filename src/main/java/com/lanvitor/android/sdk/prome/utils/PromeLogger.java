/*
 * Writes info, error and verbose messages to Android's log under one fixed tag. Each call first
 * checks the upgrade SDK's shared config, so a message is written only while that config reports
 * logging enabled.
 */
package com.lanvitor.android.sdk.prome.utils;

import android.util.Log;

import com.lanvitor.android.sdk.prome.UpgradeSdk;

/**
 *  Prome 日志输出，仅在开启日志时输出
 */
public class PromeLogger {

    private static final String TAG = "PromeLog";

    public static void logInfo(String info){
        if (UpgradeSdk.config.isLogEnabled()){
            Log.i(TAG,info);
        }
    }


    public static void logError(String error){
        if (UpgradeSdk.config.isLogEnabled()){
            Log.e(TAG,error);
        }
    }

    public static void logVerbose(String verbose){
        if (UpgradeSdk.config.isLogEnabled()){
            Log.v(TAG,verbose);
        }
    }

}
