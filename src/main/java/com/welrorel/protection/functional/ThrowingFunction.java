/*
 * Function from F to T whose apply may throw checked exception E.
 */
package com.welrorel.protection.functional;

public interface ThrowingFunction<F, T, E extends Exception> {
    T apply(F from) throws E;
}
