package com.welrorel.protection.functional;

/**
 * ValueSupplier that runs a ThrowingSupplier on each call and returns its result as a Try.
 */
final class WrappedSupplier<T, E extends Exception> implements ValueSupplier<Try<T, E>> {
    private final ThrowingSupplier<T, E> supplier;
    private final Class<E> errorType;

    WrappedSupplier(ThrowingSupplier<T, E> supplier, Class<E> errorType) {
        this.supplier = supplier;
        this.errorType = errorType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Try<T, E> getToken() {
        return Wrappers.tryGet(supplier, errorType);
    }
}
