/*
 * Two-argument function whose apply may throw checked exception E.
 */
package com.welrorel.protection.functional;

public interface TwoArgFunction<A1, A2, T, E extends Exception> {

    T apply(A1 a1, A2 a2) throws E;
}
