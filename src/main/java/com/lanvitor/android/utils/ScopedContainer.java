/*
 * Keeps tagged containers in a process-wide registry, each mapping a TypeToken2 key to a holder
 * that creates its value once, on demand. getInstance finds or creates a container by tag. bind
 * stores an existing object eagerly, while register stores a token whose own get() builds the
 * value lazily, and get or peek load the value and return it. drain releases loaded values but
 * keeps the holders so later lookups rebuild them, and destroy drains the container and drops it
 * from the registry.
 */
package com.lanvitor.android.utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A ScopedContainer is a tagged container that holds lazily created instances keyed by type.
 */
public final class ScopedContainer {

    private static final Map<String, ScopedContainer> instances = new ConcurrentHashMap<String, ScopedContainer>();

    public static ScopedContainer getDefault() {
        return getInstance("");
    }

    /**
     * Double-checked lookup: the unlocked read serves the common case, and the re-read under the
     * lock stops two threads from creating two containers for one tag. A null tag is rejected by
     * ConcurrentHashMap.
     */
    public static ScopedContainer getInstance(String tag) {
        ScopedContainer instance = instances.get(tag);
        if (null == instance) {
            synchronized (instances) {
                if (null == (instance = instances.get(tag))) {
                    instance = new ScopedContainer(tag);
                    instances.put(tag, instance);
                }
            }
        }

        return instance;
    }

    private final String tag;

    private final Map<TypeToken2, LazyHolder> holders;

    private ScopedContainer(String tag) {
        this.tag = tag;
        this.holders = new ConcurrentHashMap<TypeToken2, LazyHolder>();
    }

    public String getTag() {
        return tag;
    }

    public synchronized int size() {
        return holders.size();
    }

    /**
     * Bind the existing instance to the specific type and class will not allow bind other type to it
     * Recommend to use TypeToken as type when the value is generic type
     *
     * @param instance The existing instance
     * @return the instance previously bound to the type, or null if there was none
     */
    @SuppressWarnings("unchecked")
    public <T> T bind(final T instance) {
        // Anonymous classes are keyed by their superclass so lookups can use a nameable type. An
        // anonymous Runnable, for example, has Object as its superclass, so it is bound under
        // Runnable here and then under Object below.
        Class clazz = instance.getClass();
        if (clazz.isAnonymousClass()) {
            clazz = clazz.getSuperclass();
            if (clazz == null) {
                throw new IllegalArgumentException("cannot find super class");
            } else if (clazz == Object.class) {
                // if the anonymous class is instance of an interface, super class will be Object.
                // the instance is therefore also bound to its first interface.
                TypeToken2 type = TypeToken2.ofProvider(instance.getClass().getInterfaces()[0], new Provider<T>() {
                    @Override public T get() {
                        return instance;
                    }
                });
                // The value replaced by this extra binding is dropped; only the value replaced
                // under the class key is returned.
                put(type, true);
            }
        }

        TypeToken2 type = TypeToken2.ofProvider(clazz, new Provider<T>() {
            @Override public T get() {
                return instance;
            }
        });
        return (T) put(type, true);
    }

    @SuppressWarnings("unchecked")
    public <T> T register(TypeToken2<T> type) {
        return (T) put(type, false);
    }

    /**
     * Replaces any holder for the key and returns the old holder's value, which is null if that
     * value was never loaded or was drained. An eager holder calls its provider here, inside the
     * container lock.
     */
    private synchronized Object put(TypeToken2 type, boolean eager) {
        LazyHolder old = holders.get(type);
        holders.put(type, new LazyHolder(type, eager));
        return old == null ? null : old.value;
    }

    public <T> T get(Class<T> clazz) {
        return peek(TypeToken2.of(clazz));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Type type) {
        return (T) peek(TypeToken2.of(type));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T peek(TypeToken2<T> type) {
        LazyHolder holder = holders.get(type);
        // A registered token's value is therefore created by the first lookup. A null result
        // leaves the holder empty, so the next lookup calls the provider again.
        return holder == null ? null : (T) holder.load();
    }

    public <T> T peek(Class<T> clazz) {
        return peek(TypeToken2.of(clazz));
    }

    @SuppressWarnings("unchecked")
    public Object peek(Type type) {
        return peek(TypeToken2.of(type));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T remove(TypeToken2<T> type) {
        LazyHolder holder = holders.remove(type);
        // An unloaded holder is removed without calling its provider.
        return holder == null ? null : (T) holder.value;
    }

    public synchronized List<Object> drain() {
        List<Object> objects = new ArrayList<Object>();
        Iterator<Map.Entry<TypeToken2, LazyHolder>> iterator = holders.entrySet().iterator();
        LazyHolder holder;
        while (iterator.hasNext()) {
            holder = iterator.next().getValue();
            if (holder.value != null) {
                objects.add(holder.value);
                // Clearing the value instead of removing the holder keeps the binding, so the next
                // peek calls the provider again; for bind, that provider returns the same object.
                holder.value = null;
            }
        }
        return objects;
    }

    public synchronized List<Object> destroy() {
        List<Object> objects = drain();
        synchronized (instances) {
            // The container object keeps its holders, but getInstance with the same tag then
            // builds a new, empty container.
            instances.remove(tag);
        }
        return objects;
    }

    private static final class LazyHolder<T> {
        private final TypeToken2<T> provider;
        /**
         * Volatile so that the unlocked first check in load sees a value fully published by
         * another thread.
         */
        private volatile T value;

        private LazyHolder(TypeToken2<T> provider, boolean eager) {
            this.provider = provider;

            if (eager) {
                this.load();
            }
        }

        private T load() {
            if (value == null) {
                synchronized (this) {
                    if (value == null) {
                        value = provider.get();
                    }
                }
            }
            return value;
        }
    }

}
