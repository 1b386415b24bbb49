/*
 * Single-method contract for a call that runs against a named parameter map.
 */
package com.lanvitor.android.router.core;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * 以参数表执行的调用
 */
public interface Invokable {

    Object invoke(@NonNull Map<String, Object> params);
}
