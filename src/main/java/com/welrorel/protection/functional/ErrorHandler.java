package com.welrorel.protection.functional;

/**
 * A two-argument function, called through getToken.
 */
public interface ErrorHandler<A, B, R> {
    R getToken(A a, B b);
}
