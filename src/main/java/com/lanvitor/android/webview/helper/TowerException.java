/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.lanvitor.android.webview.helper;

/**
 * Tower 模块的运行时异常
 */
public class TowerException extends RuntimeException {

    public TowerException(String message) {
        super(message);
    }
}
