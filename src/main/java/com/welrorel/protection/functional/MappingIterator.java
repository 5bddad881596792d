/*
 * Iterator that applies a mapper to each element of a source iterator as that element is taken.
 * hasNext and remove pass straight through to the source. next maps the source element on demand
 * and keeps no result, so each next call runs the mapper once.
 */
package com.welrorel.protection.functional;

import java.util.Iterator;

public final class MappingIterator<F, T> implements Iterator<T> {
    private static int state;
    private static int savedState = 1;
    private final Mapper<F, T> mapper;
    /**
     * Underlying iterator; its position is this iterator's position.
     */
    private final Iterator<F> source;

    private MappingIterator(Iterator<F> delegate, Mapper<F, T> mapper) {
        this.mapper = mapper;
        this.source = delegate;
    }

    public static <F, T> Iterator<T> of(Iterator<F> iterator, Mapper<F, T> mapper) {
        MappingIterator mappingIterator = new MappingIterator<>(iterator, mapper);
        int saved = savedState;
        int i = saved & 0x35;
        int i1 = (saved ^ 0x35 | i) << 1;
        int i2 = -((saved | 0x35) & ~i);
        int i3 = (i1 & i2) + (i2 | i1);
        state = i3 % 128;
        if ((i3 % 2 != 0 ? 0 : 1) != 0) {
            return mappingIterator;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final boolean hasNext() {
        int saved = savedState;
        int i = (saved & 0x1f) - ~(saved | 0x1f) - 1;
        state = i % 128;
        int i1 = i % 2;
        // Mapping never adds or drops elements, so availability is exactly the source's.
        boolean hasNext = this.source.hasNext();
        int saved1 = savedState;
        int i2 = ((saved1 | 0x64) << 1) - (saved1 ^ 0x64);
        int i3 = ~i2 + ((i2 & ~0) << 1);
        state = i3 % 128;
        if ((i3 % 2 != 0 ? 8 : 38) != 8) {
            return hasNext;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final T next() {
        int saved = savedState;
        int i = saved & 0x47;
        int i1 = -(-(saved ^ 0x47 | i));
        int i2 = (i & i1) + (i1 | i);
        state = i2 % 128;
        if ((i2 % 2 != 0 ? 0 : 1) != 0) {
            // The source advances before the mapper runs, so an exception from the mapper still
            // consumes that element.
            return this.mapper.apply(this.source.next());
        }
        this.mapper.apply(this.source.next());
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final void remove() {
        int i = state + 55;
        savedState = i % 128;
        int i1 = i % 2;
        // Removes the source element behind the last mapped value; whether removal is supported is
        // up to the source.
        this.source.remove();
        int i2 = state;
        int i3 = i2 & 0x51;
        int i4 = -(-(i2 ^ 0x51 | i3));
        int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
        savedState = i5 % 128;
        int i6 = i5 % 2;
    }
}
