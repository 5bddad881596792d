/*
 * Combines an accumulator with one element into a result; Folds feeds each result back in as the
 * next accumulator.
 */
package com.welrorel.protection.functional;

public interface Reducer<A, B, R> {
    R reduce(A acc, B b);
}
