/*
 * Adapts a ThrowingSupplier into a ValueSupplier; each getToken call reruns the supplier through
 * Wrappers.blockingGet, with no caching.
 */
package com.welrorel.protection.functional;

final class BlockingSupplier<T, E extends Exception> implements ValueSupplier<Try<T, E>> {

    private final ThrowingSupplier<T, E> supplier;
    private final Class<E> errorType;

    public BlockingSupplier(final ThrowingSupplier<T, E> supplier, final Class<E> failurePort) {
        this.supplier = supplier;
        this.errorType = failurePort;
    }

    @Override
    public Try<T, E> getToken() {
        // Exceptions not matching errorType escape unchecked rather than becoming a failure.
        return Wrappers.<T, E>blockingGet(supplier, errorType);
    }
}
