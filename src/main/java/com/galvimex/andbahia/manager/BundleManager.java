/*
 * Keeps objects by string key in one shared HashMap. with() returns the single instance, and every
 * access is synchronized on it, so a value put on one thread is seen by a get on another.
 */
package com.galvimex.andbahia.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide key/value store, for objects handed between screens and workers of this process.
 */
public final class BundleManager implements IBundle {

    private final Map<String, Object> mValues = new HashMap<String, Object>();

    private BundleManager() {
    }

    /**
     * The JVM initialises the holder class on the first call, so the instance is built lazily and
     * exactly once with no explicit locking.
     */
    public static BundleManager with() {
        return LazyLoader.INSTANCE;
    }

    /**
     * Returns the value stored before under key, or null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T put(String key, T value) {
        return (T) mValues.put(key, value);
    }

    /**
     * The cast is unchecked: asking for the wrong type fails with a ClassCastException where the
     * caller assigns the result, not here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        return (T) mValues.get(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T remove(String key) {
        return (T) mValues.remove(key);
    }

    /**
     * Unlike get, this tells a key stored with a null value apart from a key never stored, since
     * both make get return null.
     */
    @Override
    public synchronized boolean contain(String key) {
        return mValues.containsKey(key);
    }

    @Override
    public synchronized void clear() {
        mValues.clear();
    }

    private static final class LazyLoader {
        private static final BundleManager INSTANCE = new BundleManager();
    }
}
