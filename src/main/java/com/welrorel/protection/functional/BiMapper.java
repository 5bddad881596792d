package com.welrorel.protection.functional;

/**
 * Converts two values into one.
 */
public interface BiMapper<A, B, R> {
    R map(A a, B b);
}
