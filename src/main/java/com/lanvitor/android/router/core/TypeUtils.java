/*
 * Maps a reflective parameter Type to the class that a converted value must be an instance of.
 */
package com.lanvitor.android.router.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 路由参数的类型工具
 */
final class TypeUtils {

    private TypeUtils() {
    }

    /**
     * 基本类型得到其包装类，参数化类型得到其原始类型，其他类型得到 Object.class。
     */
    static Class<?> box(Type type) {
        // List<String> becomes List, so generic parameters are matched by raw class only.
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        // Type variables, wildcards and generic arrays fall back to Object, which accepts any
        // value.
        if (!(type instanceof Class)) {
            return Object.class;
        }
        Class<?> clazz = (Class<?>) type;
        if (!clazz.isPrimitive()) {
            return clazz;
        }
        if (clazz == int.class) return Integer.class;
        if (clazz == long.class) return Long.class;
        if (clazz == boolean.class) return Boolean.class;
        if (clazz == double.class) return Double.class;
        if (clazz == float.class) return Float.class;
        if (clazz == short.class) return Short.class;
        if (clazz == byte.class) return Byte.class;
        if (clazz == char.class) return Character.class;
        // Only void can remain at this point.
        return Void.class;
    }
}
