/*
 * Holds one process-wide mutable debug flag, false until set.
 */
package com.lanvitor.common;

/**
 * 全局调试开关
 */
public final class DebugSettings {

    public static boolean debug = false;

    private DebugSettings() {
    }
}
