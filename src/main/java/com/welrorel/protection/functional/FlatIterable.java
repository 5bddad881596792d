/*
 * Presents a group of iterables as one iterable that yields the elements of each inner iterable in
 * turn. flatten gathers its arguments into a list and passes it to wrap, which stores that outer
 * iterable. iterator maps each inner iterable to its iterator through IteratorMapper and
 * MappedIterable, then hands the resulting iterable of iterators to FlatIterator.ofAll. As a
 * result, an inner iterable's iterator method runs only when the walk reaches it.
 */
package com.welrorel.protection.functional;

import java.util.Arrays;
import java.util.Iterator;

public final class FlatIterable<E> implements Iterable<E> {
    private static int state = 1;
    private static final Mapper iteratorMapper = IteratorMapper.INSTANCE;
    private static int savedState;

    /**
     * The outer iterable of inner iterables, kept as given; every iterator call walks it from the
     * start again.
     */
    private final Iterable<Iterable<E>> iterables;

    static {
        int i = state;
        int i1 = i & 0x47;
        int i2 = i1 - ~(i ^ 0x47 | i1) - 1;
        savedState = i2 % 128;
        if ((i2 % 2 != 0 ? 79 : 69) == 79) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    private FlatIterable(Iterable<Iterable<E>> iterables) {
        this.iterables = iterables;
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    public static <T> Iterable<T> flatten(Iterable<T>... iterables) {
        int i = state;
        int i1 = i & 0x19;
        int i2 = -(-(i | 0x19));
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        savedState = i3 % 128;
        int i4 = i3 % 2;
        // Arrays.asList views the varargs array as a fixed-size list, so flatten(a, b) yields the
        // elements of a and then those of b, and flatten() yields nothing.
        Iterable iterable = wrap(Arrays.asList(iterables));
        int i5 = state;
        int i6 = (i5 & 0x35) + (i5 | 0x35);
        savedState = i6 % 128;
        if ((i6 % 2 != 0 ? 1 : 86) != 1) {
            return iterable;
        }
        try {
            int i7 = 47 / 0;
            return iterable;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Stores the outer iterable as it is; no inner iterable is touched until iteration begins.
     */
    public static <T> Iterable<T> wrap(Iterable<Iterable<T>> iterables) {
        FlatIterable flatIterable = new FlatIterable<>(iterables);
        int i = state;
        int i1 = i | 0x13;
        int i2 = i1 << 1;
        int i3 = -(~(i & 0x13) & i1);
        int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
        savedState = i4 % 128;
        int i5 = i4 % 2;
        return flatIterable;
    }

    @Override
    public final Iterator<E> iterator() {
        int i = savedState;
        int i1 = (i ^ 0x39) + ((i & 0x39) << 1);
        state = i1 % 128;
        if ((i1 % 2 == 0 ? 81 : 35) == 35) {
            // Each call builds a new FlatIterator over a new mapped view, so separate iterators
            // never share a position.
            return FlatIterator.ofAll(MappedIterable.create(iteratorMapper, this.iterables));
        }
        FlatIterator.ofAll(MappedIterable.create(iteratorMapper, this.iterables));
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
