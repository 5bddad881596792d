/*
 * Declares one method that takes no arguments and returns a T.
 */
package com.welrorel.protection.functional;

public interface ValueSupplier<T> {

    T getToken();

}
