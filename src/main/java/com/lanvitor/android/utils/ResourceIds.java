/*
 * Holds the app name string resource id as a constant in a nested class.
 */
package com.lanvitor.android.utils;

/**
 * 用于存储资源文件的id常量
 */
public final class ResourceIds {
    public static final class StringIds {
        public static final int app_name = R.string.app_name;
    }
}
