package com.welrorel.protection.functional;

/**
 * Unchecked versions of functional interfaces that allow use within lambda.
 */
public final class Unchecked {

    /**
     * Applies a {@link ThrowingFunction} to an object and either returns the result or wraps the
     * exception in a {@link RuntimeException}.
     * 
     * @param function the function to apply
     * @param object the object to apply it to
     * @param <F> The type of the object
     * @param <T> The type of the result of applying the function
     * @param <E> The type of the throwable that the function throws
     */
    public static <F, T, E extends Exception> T apply(ThrowingFunction<? super F, T, E> function, F object) {
        T result;

        // RuntimeExceptions are caught separately so they leave unwrapped; only checked exceptions
        // get wrapped.
        try {
            result = function.apply(object);
        }
        catch (final RuntimeException e) {
            // RuntimeExceptions thrown by the function are passed to the caller unwrapped
            throw e;
        }
        catch (final Exception e) {
            // The original checked exception stays reachable as the cause.
            throw new RuntimeException(e);
        }

        return result;
    }
}
