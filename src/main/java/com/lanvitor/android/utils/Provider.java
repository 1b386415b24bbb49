package com.lanvitor.android.utils;

/**
 * A Provider is a functional interface that can `provide` instances of type T. i.e. It can create instances
 * of T as many times as we want.
 * <p>
 * 该接口的实现可以被多次调用以创建相同类型的实例。
 */
public interface Provider<T> {
    /**
     * Provides an instance of the defined type.
     *
     * @return An instance of the defined type.
     */
    T get();
}
