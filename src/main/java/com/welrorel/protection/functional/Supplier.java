package com.welrorel.protection.functional;

/**
 * Supplies a value on each get call.
 */
public interface Supplier<T> {
    T get();
}
