/*
 * Reflection helpers that hand most work to Gson's internal $Gson$Types and $Gson$Preconditions,
 * so type identity, canonical forms and string forms match Gson's own. getSupertype finds how a
 * class fills the type parameters of a given supertype by searching its interfaces and
 * superclasses, then resolves type variables against a context type.
 */
package com.lanvitor.android.utils;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * TypeToken2 的类型工具，能交给 Gson 的部分都交给 Gson。
 */
final class TypeUtil {

    private TypeUtil() {
    }

    /**
     * For a subclass declared as extends X<List<String>>, returns List<String> in canonical form;
     * only the first type argument is read, and a raw superclass is rejected.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        return canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    static Class<?> getRawType(Type type) {
        return $Gson$Types.getRawType(type);
    }

    static Type canonicalize(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    static <T> T checkNotNull(T obj) {
        return $Gson$Preconditions.checkNotNull(obj);
    }

    static boolean typeEquals(Type a, Type b) {
        return $Gson$Types.equals(a, b);
    }

    static String typeToString(Type type) {
        return $Gson$Types.typeToString(type);
    }

    /**
     * 在 contextRawType 的继承链中找到 supertype，并以 context 解析其类型参数。
     */
    static Type getSupertype(Type context, Class<?> contextRawType, Class<?> supertype) {
        Type generic = genericSupertype(contextRawType, supertype);
        if (generic == null) {
            throw new IllegalArgumentException(contextRawType + " is not a " + supertype);
        }
        // With no context the raw class serves as its own context for resolving type variables.
        return $Gson$Types.resolve(context == null ? contextRawType : context, contextRawType, generic);
    }

    /**
     * Depth-first: each interface and its ancestors are tried before the superclass; null comes
     * back when the chain runs out, since getSuperclass of Object or of an interface is null.
     */
    private static Type genericSupertype(Class<?> rawType, Class<?> supertype) {
        if (rawType == null || rawType == supertype) {
            return rawType;
        }
        Class<?>[] interfaces = rawType.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            if (interfaces[i] == supertype) {
                // getInterfaces and getGenericInterfaces list in the same order, so index i gives
                // the generic form, for example Comparable<Foo> instead of Comparable.
                return rawType.getGenericInterfaces()[i];
            }
            Type found = genericSupertype(interfaces[i], supertype);
            if (found != null) {
                return found;
            }
        }
        if (rawType.getSuperclass() == supertype) {
            return rawType.getGenericSuperclass();
        }
        return genericSupertype(rawType.getSuperclass(), supertype);
    }
}
