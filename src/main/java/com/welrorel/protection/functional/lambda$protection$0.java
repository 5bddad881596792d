package com.welrorel.protection.functional;

/**
 * A no-argument call that yields a value, called through protection.
 */
public interface lambda$protection$0<T> {
    T protection();
}
