package com.welrorel.protection.functional;

public final class Wrappers {

    /**
     * Wrap a mapper operation so it returns a {@code Try}.
     * 
     * The provided mapper may throw an exception which will be captured and wrapped into
     * the {@code Try} value by passing it to the provided failure port.
     * 
     * @param mapper the mapper to adapt so that it returns a {@code Try}.
     * @param failurePort the implementation of a domain failure.
     * @return an adapted mapper that returns a {@code Try} which wraps a mapped value or a domain
     *         failure offered into the provided failurePort.
     */
    public static <F, T, E extends Exception> Mapper<F, Try<T, E>> mapper(
                                                                          final ThrowingFunction<F, T, E> mapper,
                                                                          final Class<E> failurePort) {
        return new ValueMapper(mapper, failurePort);
    }

    /**
     * Wrap a supplier operation so it returns a {@code Try}.
     * 
     * The provided supplier may throw an exception which will be captured and wrapped into the
     * {@code Try} value by passing it to the provided failure port.
     * 
     * @param supplier the supplier to adapt so that it returns a {@code Try}.
     * @param failurePort the implementation of a domain failure.
     * @return an adapted supplier that returns a {@code Try} which wraps a supplied value or a
     *         domain failure offered into the provided failurePort.
     */
    public static <T, E extends Exception> ValueSupplier<Try<T, E>> supplier(
                                                                                          final ThrowingSupplier<T, E> supplier,
                                                                                          final Class<E> failurePort) {
        return new WrappedSupplier(supplier, failurePort);
    }

    /**
     * Wrap a binary mapper operation so it returns a {@code Try}.
     * 
     * The provided mapper may throw an exception which will be captured and wrapped into the
     * {@code Try} value by passing it to the provided failure port.
     * 
     * @param mapper the mapper to adapt so that it returns a {@code Try}.
     * @param failurePort the implementation of a domain failure.
     * @return an adapted mapper that returns a {@code Try} which wraps a mapped value or a domain
     *         failure offered into the provided failurePort.
     */
    public static <A, B, T, E extends Exception> BiMapper<A, B, Try<T, E>> twoArg(
                                                                                         final TwoArgFunction<A, B, T, E> mapper,
                                                                                         final Class<E> failurePort) {
        return new TwoArgMapper(mapper, failurePort);
    }

    /**
     * Wrap a supplier operation so it returns a {@code Try}, evaluated through
     * {@link #blockingGet(ThrowingSupplier, Class)}.
     */
    public static <T, E extends Exception> ValueSupplier<Try<T, E>> create(
                                                                                            final ThrowingSupplier<T, E> supplierThatMayThrow,
                                                                                            final Class<E> errorType) {
        // Unlike supplier(), this also turns an ExceptionInInitializerError with a cause into a
        // failure.
        return new BlockingSupplier<T, E>(supplierThatMayThrow, errorType);
    }

    /**
     * Wrap a supplier operation so that each get() evaluates it through
     * {@link #blockingGet(ThrowingSupplier, Class)}.
     */
    public static <T, E extends Exception> Supplier<Try<T, E>> catching(final ThrowingSupplier<T, E> supplier,
                                                                      final Class<E> errorType) {
        return () -> blockingGet(supplier, errorType);
    }

    /**
     * Evaluates a ThrowingSupplier and returns a {@link Try} that is either a success with
     * the value returned from the supplier or a failure of the provided exception type.
     */
    static <T, E extends Exception> Try<T, E> blockingGet(
                                                         final ThrowingSupplier<T, E> supplier,
                                                         final Class<E> checkedExceptionType) {
        Try<T, E> result;

        try {
            // A null return still goes into Try.success, which requires a non-null value.
            T value = supplier.get();
            result = Try.success(value);
        }
        catch (final RuntimeException e) {
            // Calls the RuntimeException overload: a failure if it matches the expected type,
            // otherwise rethrown unchanged.
            result = wrapError(checkedExceptionType, e);
        }
        catch (final Exception e) {
            // The static type is Exception, so this calls the Throwable overload. A checked
            // exception of another type comes back wrapped in a RuntimeException.
            result = wrapError(checkedExceptionType, e);
        }
        // Object initialization failed by exception
        catch (final ExceptionInInitializerError e) {
            // A static initializer failure hides the real exception as its cause. The cause is
            // matched against the expected type the same way.
            final Throwable ex = e.getCause();

            if (ex != null) {
                result = wrapError(checkedExceptionType, ex);
            }
            else {
                // If there is no cause, there is nothing to match, so the error propagates as it
                // is.
                throw e;
            }
        }
        return result;
    }

    /**
     * This has the same result rules as blockingGet, but errors are not caught here, so
     * ExceptionInInitializerError propagates.
     */
    static Try tryGet(final ThrowingSupplier supplier, final Class errorType) {
        Try result;

        try {
            result = Try.success(supplier.get());
        }
        catch (final RuntimeException e) {
            result = wrapError(errorType, e);
        }
        catch (final Exception e) {
            result = wrapError(errorType, e);
        }

        return result;
    }

    /**
     * Applies the function to the value and wraps the result, or the thrown exception, in a
     * {@code Try}.
     */
    @SuppressWarnings("unchecked")
    static <T, E extends Exception> Try<T, E> applyOne(final ThrowingFunction function,
                                                             final Class errorType,
                                                             final Object value) {
        Try<T, E> result;

        try {
            // The cast is unchecked, so a result of the wrong type fails later, where the caller
            // uses the value.
            result = Try.success((T)function.apply(value));
        }
        catch (final RuntimeException e) {
            // Chosen by static type: an unexpected unchecked exception is rethrown as the same
            // object.
            result = wrapError(errorType, e);
        }
        catch (final Exception e) {
            // An unexpected checked exception cannot be rethrown without declaring it, so it is
            // wrapped in a RuntimeException.
            result = wrapError(errorType, e);
        }

        return result;
    }

    /**
     * Applies the function to both values and wraps the result, or the thrown exception, in a
     * {@code Try}.
     */
    @SuppressWarnings("unchecked")
    static <T, E extends Exception> Try<T, E> applyTwo(final TwoArgFunction function,
                                                             final Class errorType,
                                                             final Object value1,
                                                             final Object value2) {
        Try<T, E> result;

        try {
            // Same rules as applyOne, with two arguments passed in order.
            result = Try.success((T)function.apply(value1, value2));
        }
        catch (final RuntimeException e) {
            // An unchecked exception of the wrong type keeps its identity when rethrown.
            result = wrapError(errorType, e);
        }
        catch (final Exception e) {
            // A checked exception of the wrong type ends up as the cause of a new
            // RuntimeException.
            result = wrapError(errorType, e);
        }

        return result;
    }

    private static <T, E extends Exception> Try<T, E> wrapError(final Class<E> checkedExceptionType,
                                                                      final RuntimeException e) {
        Try<T, E> result;

        // Uses the runtime class, so subclasses of the expected type also count as failures. For
        // example, with IOException expected, a FileNotFoundException becomes a failure.
        if (checkedExceptionType.isAssignableFrom(e.getClass())) {
            // This cast is unchecked but sound, because assignability was just tested.
            result = Try.failure((E)e);
        }
        else {
            // Rethrow the runtime exception if it's not assignable to the expected checked exception
            throw e;
        }

        return result;
    }

    private static <T, E extends Exception> Try<T, E> wrapError(final Class<E> checkedExceptionType,
                                                                      final Throwable t) {
        Try<T, E> result;

        // For a Throwable from an initializer, this is also the only path to a failure value.
        if (checkedExceptionType.isAssignableFrom(t.getClass())) {
            result = Try.failure((E)t);
        }
        else {
            // Wraps rather than rethrows because t may be checked. The caller then sees
            // RuntimeException, not the original type.
            throw new RuntimeException(t);
        }

        return result;
    }
}
