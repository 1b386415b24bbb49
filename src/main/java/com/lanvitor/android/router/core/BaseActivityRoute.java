/*
 * Provides the shared steps for routes that start an activity: invoke pulls the context out of the
 * argument map and hands a fresh Intent to the subclass's start, and putParams copies the map
 * entries into that Intent as extras. Values with no matching Intent.putExtra overload go to a
 * static, process-wide IntentExtraSetter, which by default stores their toString() text.
 */
package com.lanvitor.android.router.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 启动一个页面所需要执行的操作
 */
public abstract class BaseActivityRoute extends ModuleMethod {

    private static final IntentExtraSetter defaultSetter = new IntentExtraSetter() {
        @Override
        public void setExtra(Intent intent, String key, @NonNull Object value) {
            intent.putExtra(key, value.toString());
        }
    };

    private static IntentExtraSetter extraSetter = defaultSetter;

    /**
     * Replaces the global setter for all later putParams calls; null restores the default, and the
     * previous setter is returned so a caller can put it back.
     */
    public static IntentExtraSetter setExtraSetter(IntentExtraSetter setter) {
        IntentExtraSetter old = extraSetter;
        extraSetter = setter == null ? defaultSetter : setter;
        return old;
    }

    /**
     * Copies every entry, including __RouterId__, and skips null values. The order of checks
     * matters: String precedes CharSequence, Bundle precedes Parcelable and String[] precedes
     * CharSequence[] because each earlier type is also an instance of the later one, and
     * Serializable comes last since String, the boxed numbers and all the arrays are Serializable
     * too.
     */
    public static Intent putParams(Intent intent, Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                intent.putExtra(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                intent.putExtra(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(entry.getKey(), (Boolean) value);
            } else if (value instanceof Bundle) {
                intent.putExtra(entry.getKey(), (Bundle) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(entry.getKey(), (Parcelable) value);
            } else if (value instanceof CharSequence) {
                intent.putExtra(entry.getKey(), (CharSequence) value);
            } else if (value instanceof Byte) {
                intent.putExtra(entry.getKey(), (Byte) value);
            } else if (value instanceof Character) {
                intent.putExtra(entry.getKey(), (Character) value);
            } else if (value instanceof Double) {
                intent.putExtra(entry.getKey(), (Double) value);
            } else if (value instanceof Float) {
                intent.putExtra(entry.getKey(), (Float) value);
            } else if (value instanceof String[]) {
                intent.putExtra(entry.getKey(), (String[]) value);
            } else if (value instanceof CharSequence[]) {
                intent.putExtra(entry.getKey(), (CharSequence[]) value);
            } else if (value instanceof boolean[]) {
                intent.putExtra(entry.getKey(), (boolean[]) value);
            } else if (value instanceof byte[]) {
                intent.putExtra(entry.getKey(), (byte[]) value);
            } else if (value instanceof char[]) {
                intent.putExtra(entry.getKey(), (char[]) value);
            } else if (value instanceof double[]) {
                intent.putExtra(entry.getKey(), (double[]) value);
            } else if (value instanceof float[]) {
                intent.putExtra(entry.getKey(), (float[]) value);
            } else if (value instanceof int[]) {
                intent.putExtra(entry.getKey(), (int[]) value);
            } else if (value instanceof Parcelable[]) {
                intent.putExtra(entry.getKey(), (Parcelable[]) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(entry.getKey(), (Serializable) value);
            } else if (value != null) {
                extraSetter.setExtra(intent, entry.getKey(), value);
            }
        }
        return intent;
    }

    public BaseActivityRoute(RouteModule module, Class<?> declaredType,
            boolean presentOnly, Type returnType,
            String methodName, MethodParam... params) {
        super(module, declaredType, presentOnly, returnType, methodName, params);
    }

    @Override
    public Object invoke(@NonNull Map<String, Object> params) {
        // The context is whatever sits under the null key, cast to Context; a new Intent per
        // invoke keeps separate calls from sharing flags or extras.
        return start((Context) params.get(null), new Intent(), params);
    }

    public abstract Object start(Context context, Intent intent, @NonNull Map<String, Object> params);

    /**
     * Hook for values that match no built-in extra type; value is never null because putParams
     * skips null entries before reaching it.
     */
    public interface IntentExtraSetter {
        void setExtra(Intent intent, String key, @NonNull Object value);
    }

}
