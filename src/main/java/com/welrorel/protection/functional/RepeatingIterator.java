/*
 * Cycles endlessly over an iterable, starting a new iterator over it whenever the current one runs
 * dry. The constructor takes the first iterator at once. hasNext and next each replace an
 * exhausted iterator before using it, so the iterable's iterator method runs again on every
 * wrap-around. hasNext returns false only when a newly made iterator is also empty, as with an
 * empty iterable.
 */
package com.welrorel.protection.functional;

import java.util.Iterator;

public final class RepeatingIterator<E> implements Iterator<E> {
    private static int savedState;
    private static int state = 1;
    /**
     * Kept so that a new pass can be started; each restart calls its iterator method again.
     */
    private final Iterable<E> iterable;
    /**
     * Iterator for the pass in progress; set by the constructor, so it is non-null from the start.
     */
    private Iterator<E> current;

    private RepeatingIterator(Iterable<E> iterable) {
        this.iterable = iterable;
        this.current = iterable.iterator();
    }

    public static <E> Iterator<E> of(Iterable<E> iterable) {
        RepeatingIterator repeatingIterator = new RepeatingIterator<>(iterable);
        int i = savedState;
        int i1 = i & 0x25;
        int i2 = i ^ 0x25 | i1;
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        state = i3 % 128;
        if ((i3 % 2 == 0 ? 21 : 98) != 98) {
            try {
                int i4 = 41 / 0;
                return repeatingIterator;
            } catch (Throwable th) {
                throw th;
            }
        }
        return repeatingIterator;
    }

    @Override
    public final boolean hasNext() {
        int i = savedState;
        int i1 = ((i | 0x5b) << 1) - (i ^ 0x5b);
        state = i1 % 128;
        int i2 = i1 % 2;
        // The current pass is finished, so a new one starts: over [a, b], once a and b are taken,
        // the next hasNext replaces current and answers true again.
        if ((!this.current.hasNext() ? 1 : 0) == 1) {
            int i3 = savedState;
            int i4 = ((i3 | 0x45) << 1) - (i3 ^ 0x45);
            state = i4 % 128;
            if ((i4 % 2 == 0 ? 41 : 14) != 14) {
                this.current = this.iterable.iterator();
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            this.current = this.iterable.iterator();
            int i5 = state;
            int i6 = i5 & 0x7b;
            int i7 = i6 + (i5 ^ 0x7b | i6);
            savedState = i7 % 128;
            int i8 = i7 % 2;
        }
        // Asked of the possibly new iterator, so false here means that even a new pass is empty.
        boolean hasNext = this.current.hasNext();
        int i3 = state;
        int i4 = i3 & 0x59;
        int i5 = (i3 | 0x59) & ~i4;
        int i6 = -(-(i4 << 1));
        int i7 = ((i5 | i6) << 1) - (i5 ^ i6);
        savedState = i7 % 128;
        int i8 = i7 % 2;
        return hasNext;
    }

    @Override
    public final E next() {
        int i = savedState;
        int i1 = i & 0x59;
        int i2 = (i ^ 0x59 | i1) << 1;
        int i3 = -((i | 0x59) & ~i1);
        int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
        state = i4 % 128;
        if ((i4 % 2 == 0 ? 1 : 0) != 1) {
            // Same restart as in hasNext, so next works without a prior hasNext; over [a, b],
            // three calls give a, b, a.
            if ((!this.current.hasNext() ? 1 : 0) != 0) {
                int i5 = savedState + 96 - 1;
                state = i5 % 128;
                if ((i5 % 2 == 0 ? 64 : 57) != 57) {
                    this.current = this.iterable.iterator();
                    try {
                        int i6 = 54 / 0;
                    } catch (Throwable th) {
                        throw th;
                    }
                } else {
                    this.current = this.iterable.iterator();
                }
            }
            // For an empty iterable the new iterator is still empty, and its own next decides what
            // happens.
            E element = this.current.next();
            int i5 = savedState + 60;
            int i6 = ((i5 | 0xffffffff) << 1) - ~i5;
            state = i6 % 128;
            int i7 = i6 % 2;
            return element;
        }
        this.current.hasNext();
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Delegates to the iterator of the current pass; if hasNext has just started a new pass, that
     * iterator has returned nothing yet and its own rules decide the outcome.
     */
    @Override
    public final void remove() {
        int i = savedState;
        int i1 = i & 0x3d;
        int i2 = -(-(i | 0x3d));
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        state = i3 % 128;
        if ((i3 % 2 == 0 ? 1 : 0) != 0) {
            this.current.remove();
            try {
                int i4 = 52 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            this.current.remove();
        }
        int i4 = savedState;
        int i5 = i4 & 0x17;
        int i6 = ((i4 ^ 0x17 | i5) << 1) - ((i4 | 0x17) & ~i5);
        state = i6 % 128;
        int i7 = i6 % 2;
    }
}
