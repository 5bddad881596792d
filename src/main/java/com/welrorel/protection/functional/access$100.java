package com.welrorel.protection.functional;

/**
 * A one-argument function of the protection SDK, called through protection.
 */
public interface access$100<F, T> {
    T protection(F value);
}
