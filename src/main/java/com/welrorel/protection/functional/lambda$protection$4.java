package com.welrorel.protection.functional;

/**
 * A one-argument function that may throw E, called through BuildConfig.
 */
public interface lambda$protection$4<F, T, E extends Exception> {
    T BuildConfig(F value) throws E;
}
