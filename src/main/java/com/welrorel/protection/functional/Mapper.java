/*
 * A function from one value to another, used here to transform elements lazily.
 */
package com.welrorel.protection.functional;

public interface Mapper<F, T> {
    T apply(F value);
}
