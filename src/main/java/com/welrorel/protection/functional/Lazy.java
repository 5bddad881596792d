package com.welrorel.protection.functional;

/**
 * A value computed only when get() is called (Maybe's fallbacks).
 */
public interface Lazy<T> {
    T get();
}
