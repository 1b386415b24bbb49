/*
 * Represents a Java Type as a value that can serve as a map key and as a factory. Equality
 * compares only the types through TypeUtil, and the hash comes from the type alone. The default
 * get() builds an instance through the raw class's public no-argument constructor, while the
 * ofProvider factories return subclasses whose get() delegates to a supplied provider. The
 * protected constructor is for subclasses that take their type from their own class.
 */
package com.lanvitor.android.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 类型标记，可作为 Provider 通过无参构造创建对应类型的实例
 */
@SuppressWarnings("WeakerAccess")
public class TypeToken2<T> implements Provider<T> {
    private final Class<? super T> rawClass;
    private final Type type;
    private final int hash;

    @SuppressWarnings("unchecked")
    protected TypeToken2() {
        this.type = TypeUtil.getSuperclassTypeParameter(getClass());
        this.rawClass = (Class<? super T>) TypeUtil.getRawType(this.type);
        // Computed once because tokens are used as map keys and the type is final.
        this.hash = this.type.hashCode();
    }

    @SuppressWarnings("unchecked")
    private TypeToken2(Type type) {
        this.type = TypeUtil.canonicalize(TypeUtil.checkNotNull(type));
        this.rawClass = (Class<? super T>) TypeUtil.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public final Class<? super T> getRawClass() {
        return this.rawClass;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final boolean equals(Object o) {
        // Only the type is compared, never the provider, so a token from ofProvider equals the
        // plain token for the same type.
        return o instanceof TypeToken2 && TypeUtil.typeEquals(this.type, ((TypeToken2) o).type);
    }

    @Override
    public final String toString() {
        return TypeUtil.typeToString(this.type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        T instance = null;
        try {
            // getConstructor finds only a public no-argument constructor. A missing one, an
            // abstract class or a throwing constructor all end in the catch, giving a null result.
            Constructor<? super T> constructor = rawClass.getConstructor();
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            instance = (T) constructor.newInstance();
        } catch (Throwable ignored) {
        }
        return instance;
    }

    /**
     * 传入范型类型
     *
     * @param serial 范型类型
     * @param <T>    对应的类型
     * @return 添加了范型属性的类
     */
    public static <T> TypeToken2<T> of(Type serial) {
        return new TypeToken2<T>(serial);
    }


    /**
     * 传入范型类型
     *
     * @param clazz 添加范型属性的class类型
     * @param <T>   对应的类型
     * @return 添加了范型属性的类
     */
    public static <T> TypeToken2<T> of(Class<T> clazz) {
        return new TypeToken2<T>(clazz);
    }

    /**
     * 传入有范型的T
     *
     * @param provider 对应范型的T
     * @param <T>      对应的类型
     * @return 添加了范型属性的类
     */
    public static <T> TypeToken2<T> ofProvider(final Provider<T> provider) {
        // The type is the type argument of the Provider supertype of the provider's class.
        return new TypeToken2<T>(((ParameterizedType) TypeUtil.getSupertype(null, provider.getClass(), Provider.class))
                .getActualTypeArguments()[0]) {
            @Override
            public T get() {
                // Each call asks the wrapped provider again; any caching is left to the caller,
                // such as ScopedContainer's holder.
                return provider.get();
            }
        };
    }

    /**
     * 传入有范型的T
     *
     * @param serial   范型类型
     * @param provider 对应范型的T
     * @param <T>      对应的类型
     * @return 添加了范型属性的类
     */
    public static <T> TypeToken2<T> ofProvider(Type serial, final Provider<T> provider) {
        // Checked up front, so a null provider fails when the token is created rather than on the
        // first get.
        if (provider == null) {
            throw new NullPointerException();
        }
        return new TypeToken2<T>(serial) {
            @Override
            public T get() {
                T instance = provider.get();
                // Null passes this check; any other result must be an instance of the raw class,
                // so an Integer returned for a token declared as String throws
                // IllegalArgumentException.
                if (instance != null && !getRawClass().isInstance(instance)) {
                    throw new IllegalArgumentException(
                            "Instantiable.newInstance() returned a value that is not instance of " +
                            "declared type. Expected: " +
                            getRawClass() + ", returned:" + instance.getClass());
                }
                return instance;
            }
        };
    }
}
