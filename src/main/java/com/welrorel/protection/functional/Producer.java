package com.welrorel.protection.functional;

/**
 * Produces one value on each call.
 */
public interface Producer<T> {
    T produce();
}
