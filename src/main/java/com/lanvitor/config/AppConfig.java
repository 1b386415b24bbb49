/*
 * Fixed build settings; the two int fields are compile-time constants, inlined wherever they are
 * read.
 */
package com.lanvitor.config;

import com.lanvitor.android.sdk.sdkbase.BuildType;

public class AppConfig {

    public static final BuildType BUILD_TYPE = BuildType.PROD;

    public static final int APP_TYPE = 3;

    public static final int LOG_LEVEL = 1;
}
