package com.welrorel.protection.functional;

/**
 * BiMapper that applies a TwoArgFunction and returns its result, or the expected failure, as a Try.
 */
final class TwoArgMapper<A, B, T, E extends Exception> implements BiMapper<A, B, Try<T, E>> {
    private final TwoArgFunction<A, B, T, E> function;
    private final Class<E> errorType;

    TwoArgMapper(TwoArgFunction<A, B, T, E> function, Class<E> errorType) {
        this.function = function;
        this.errorType = errorType;
    }

    @Override
    public Try<T, E> map(A a, B b) {
        return Wrappers.applyTwo(function, errorType, a, b);
    }
}
