package com.welrorel.protection.functional;

/**
 * An exception throwing variant of {@link java.util.function.Supplier}.
 * 
 * @param <T> the type of the supplied value
 * @param <E> the type of exception the supplier may throw
 */
public interface ThrowingSupplier<T, E extends Exception> {
    /**
     * May throw only E or an unchecked exception.
     */
    T get() throws E;
}
