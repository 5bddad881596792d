/*
 * Lazy view that applies a mapper to each element of an underlying iterable. Nothing is mapped at
 * construction. Each iterator call wraps a new iterator of the source in a MappingIterator, which
 * applies the mapper only as elements are taken. The mapper therefore runs again on every pass.
 */
package com.welrorel.protection.functional;

import java.util.Arrays;
import java.util.Iterator;

public final class MappedIterable<F, T> implements Iterable<T> {
    private static int savedState;
    private static int state = 1;
    /**
     * Source elements; a new iterator over it is taken on every iterator call.
     */
    private final Iterable<F> iterable;
    private final Mapper<F, T> mapper;

    private MappedIterable(Iterable<F> iterable, Mapper<F, T> mapper) {
        this.iterable = iterable;
        this.mapper = mapper;
    }

    @SafeVarargs
    public static <F, T> Iterable<T> mapAll(Mapper<F, T> function, F... list) {
        int i = state + 96 - 0 - 1;
        savedState = i % 128;
        int i1 = i % 2 != 0 ? 0 : 1;
        // Arrays.asList gives a fixed-size list backed by the varargs array, which serves as the
        // source iterable.
        Iterable create = create(function, Arrays.asList(list));
        if (i1 != 1) {
            try {
                int i2 = 91 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i2 = savedState + 42 - 1;
        state = i2 % 128;
        int i3 = i2 % 2;
        return create;
    }

    /**
     * Takes the mapper first and the iterable second, while the constructor expects the opposite
     * order.
     */
    public static <F, T> Iterable<T> create(Mapper<F, T> function, Iterable<F> iterable) {
        MappedIterable mappedIterable = new MappedIterable<>(iterable, function);
        int i = savedState;
        int i1 = i ^ 7;
        int i2 = (i & 7 | i1) << 1;
        int i3 = -i1;
        int i4 = ((i2 | i3) << 1) - (i2 ^ i3);
        state = i4 % 128;
        if ((i4 % 2 == 0 ? 68 : 77) != 68) {
            return mappedIterable;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final Iterator<T> iterator() {
        int i = state + 75;
        savedState = i % 128;
        if ((i % 2 != 0 ? 89 : 53) == 53) {
            // Each pass gets its own source iterator, so passes never share a position.
            return MappingIterator.of(this.iterable.iterator(), this.mapper);
        }
        MappingIterator.of(this.iterable.iterator(), this.mapper);
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
