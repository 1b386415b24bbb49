/*
 * Describes one callable entry of a RouteModule, holding its owner module, declaring type, return
 * type, name and ordered parameter list, while subclasses supply invoke, which receives the
 * arguments as a map keyed by parameter name. MethodParam describes each parameter, and toString
 * renders the whole entry as a Java-like signature.
 */
package com.lanvitor.android.router.core;

import android.support.annotation.NonNull;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * module 内的一个执行
 * 父类需要持有 class 对象
 */
public abstract class ModuleMethod implements Invokable {

    public static final class MethodParam {

        /**
         * Unnamed parameter identified only by its type, as used for the Context argument that
         * ActivityRoute appends.
         */
        public static MethodParam ofType(Type type) {
            return new MethodParam("", type, false);
        }

        public static final MethodParam[] EMPTY = new MethodParam[0];
        private final String name;
        private final Type type;
        private final boolean optional;

        public MethodParam(String name, Class type, boolean optional) {
            this(name, (Type) type, optional);
        }

        public MethodParam(String name, Type type, boolean optional) {
            // A null name becomes "", so getName and findParam never see null.
            this.name = name == null ? "" : name;
            this.type = type;
            this.optional = optional;
        }

        public String getName() {
            return name;
        }

        public Type getType() {
            return type;
        }

        public boolean isOptional() {
            return optional;
        }

        @Override
        public String toString() {
            // Unnamed params get a name made from the simple type name, e.g. ofType(Context.class)
            // prints "Context context", and an optional String named vals prints "@IsOptional
            // String vals".
            String typeName = simpleTypeName(type);
            return (optional ? "@IsOptional " : "") + typeName + " " + (name.length() == 0 ?
                    typeName.replace('.', '_').toLowerCase(Locale.US) : name);
        }
    }

    /**
     * Fully qualified name for classes, e.g. a nested class gives "a.b.Outer$Inner"; other Type
     * values use their own toString.
     */
    private static String typeName(Type type) {
        return type instanceof Class ? ((Class) type).getName() : type.toString();
    }

    /**
     * Keeps only the text after the last dot for non-Class types, so a Type printing as "a.b.C"
     * shows as "C".
     */
    private static String simpleTypeName(Type type) {
        if (type instanceof Class) {
            return ((Class) type).getSimpleName();
        } else {
            String typeName = type.toString();
            int lastDot = typeName.lastIndexOf('.');
            if (lastDot >= 0) {
                typeName = typeName.substring(lastDot + 1);
            }
            return typeName;
        }
    }

    private final RouteModule module;

    private final Type declaredType;

    private final boolean presentOnly;

    private final Type returnType;

    private final String name;

    private final List<MethodParam> params;

    public ModuleMethod(RouteModule module, Class declaredType,
            boolean presentOnly, Class returnType,
            String methodName,
            MethodParam... params) {
        this(module, (Type) declaredType, presentOnly, (Type) returnType, methodName, params);
    }

    public ModuleMethod(RouteModule module, Type declaredType,
            boolean presentOnly, Type returnType,
            String methodName,
            MethodParam... params) {
        this.module = module;
        this.declaredType = declaredType;
        this.presentOnly = presentOnly;
        this.returnType = returnType;
        this.name = methodName;
        // A null array becomes EMPTY; the list is a read-only view over the given array rather
        // than a copy.
        List<MethodParam> paramList = Arrays.asList(params == null ? MethodParam.EMPTY : params);
        this.params = Collections.unmodifiableList(paramList);
    }

    public final RouteModule getModule() {
        return module;
    }

    public final Type getDeclaredType() {
        return declaredType;
    }

    public final boolean isPresentOnly() {
        return presentOnly;
    }

    public final String getName() {
        return name;
    }

    @NonNull
    public final Type getReturnType() {
        return returnType;
    }

    @NonNull
    public final List<MethodParam> getParams() {
        return params;
    }

    /**
     * Linear scan by exact name that returns the first match or null; an empty key can match the
     * unnamed Context param that ActivityRoute adds.
     */
    public MethodParam findParam(String key) {
        int size = params.size();
        for (int i = 0; i < size; i++) {
            if (params.get(i).getName().equals(key)) {
                return params.get(i);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // For an ActivityRoute on MainActivity with a url param in a module named main this gives
        // "@main(com.lanvitor.apps.shanmai.tower.MainActivity)", a newline, then "int open(String
        // url,Context context);", the trailing comma being deleted after the loop.
        builder.append('@').append(module.getName()).append('(').append(typeName(declaredType)).append(")").append('\n');
        builder.append(simpleTypeName(returnType)).append(' ').append(name).append('(');
        for (MethodParam param : params) {
            builder.append(param.toString()).append(',');
        }
        if (params.size() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append(");");
        return builder.toString();
    }

    @Override
    public abstract Object invoke(@NonNull Map<String, Object> params);

}
