package com.welrorel.protection.functional;

/**
 * Supplies a value on each getToken call.
 */
public interface setSubclassErrorHandlingOn<T> {
    T getToken();
}
