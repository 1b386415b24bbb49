/*
 * Single SDK-wide entry point for the clock; every read delegates to TimeUtil.now().
 */
package com.lanvitor.android.sdk.common;

import com.lanvitor.android.sdk.timesync.TimeUtil;

/**
 * SDK 共用的时钟：与服务器同步后的时间，未同步时为系统时间。
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTimeMillis() {
        return TimeUtil.now();
    }
}
