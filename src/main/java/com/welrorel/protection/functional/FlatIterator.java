/*
 * Walks an iterator of iterators as one stream of elements, moving on once the current inner
 * iterator is exhausted. hasNext and next each skip empty inner iterators by pulling from outer
 * until one has an element, and store it in current. Because of that, next works without a prior
 * hasNext call. remove delegates to whichever inner iterator is current at the time.
 */
package com.welrorel.protection.functional;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FlatIterator<E> implements Iterator<E> {
    private static int state = 1;
    private static int savedState;
    /**
     * The inner iterator being drained; null until hasNext or next first pulls one from outer, and
     * afterwards it keeps the last inner iterator taken, even once that is exhausted.
     */
    private Iterator<E> current;
    /**
     * Source of inner iterators; each one is taken once and never revisited.
     */
    private final Iterator<Iterator<E>> outer;

    private FlatIterator(Iterator<Iterator<E>> outer) {
        this.outer = outer;
    }

    /**
     * Wraps the given outer iterator directly, so advancing that iterator elsewhere changes what
     * this one yields.
     */
    public static <E> Iterator<E> of(Iterator<Iterator<E>> iterators) {
        FlatIterator iterator = new FlatIterator<>(iterators);
        int i = state;
        int i1 = i & 0x2d;
        int i2 = i1 - ~(i ^ 0x2d | i1) - 1;
        savedState = i2 % 128;
        if ((i2 % 2 != 0 ? 1 : 0) != 1) {
            return iterator;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Takes an iterator from the iterable and wraps it with of; with the mapped view from
     * FlatIterable, each inner iterator is created only when outer.next reaches it.
     */
    public static <E> Iterator<E> ofAll(Iterable<Iterator<E>> iterators) {
        int i = savedState;
        int i1 = (i ^ 0xb) + ((i & 0xb) << 1);
        state = i1 % 128;
        int i2 = i1 % 2;
        Iterator iterator = of(iterators.iterator());
        int i3 = state;
        int i4 = i3 & 0x15;
        int i5 = i3 ^ 0x15 | i4;
        int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
        savedState = i6 % 128;
        if ((i6 % 2 != 0 ? 0 : 59) != 0) {
            return iterator;
        }
        try {
            int i7 = 26 / 0;
            return iterator;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final boolean hasNext() {
        int i = state;
        int i1 = (i ^ 0x2f) + ((i & 0x2f) << 1);
        int i2 = i1 % 128;
        savedState = i2;
        if ((i1 % 2 != 0 ? 0 : 1) == 1) {
            // Try the current inner iterator first; if it still has elements, outer does not need
            // to advance.
            Iterator<E> current = this.current;
            if ((current != null ? 1 : 0) == 1) {
                i2 += 42;
                int i3 = i2 - 1;
                state = i3 % 128;
                if ((i3 % 2 == 0 ? 0 : 1) != 1) {
                    current.hasNext();
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                // Returning true leaves current on the non-empty inner iterator, so next can take
                // from it directly.
                if ((current.hasNext() ? 83 : 29) != 29) {
                    int i4 = savedState + 58;
                    int i5 = ((i4 | 0xffffffff) << 1) - ~i4;
                    state = i5 % 128;
                    if ((i5 % 2 == 0 ? 0 : 1) != 0) {
                        return true;
                    }
                    try {
                        int i6 = 44 / 0;
                        return true;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
            // Skip empty inner iterators by making each pulled one current before testing it; for
            // outer yielding [], [], [x] the loop runs three times and stops with current on the
            // iterator holding x.
            while ((this.outer.hasNext() ? 0 : 1) != 1) {
                int i3 = state;
                int i4 = ((i3 ^ 0x7b | i3 & 0x7b) << 1) - ~-(~i3 & 0x7b | i3 & ~0x7b) - 1;
                savedState = i4 % 128;
                if ((i4 % 2 != 0 ? 85 : 54) != 85) {
                    if (((this.current = this.outer.next()).hasNext() ? 47 : 27) != 27) {
                        int i5 = savedState + 44 - 1;
                        int i6 = i5 % 128;
                        state = i6;
                        int i7 = i5 % 2;
                        int i8 = i6 & ~0x2d | ~i6 & 0x2d;
                        int i9 = -(-((0x2d & i6) << 1));
                        int i10 = ((i8 | i9) << 1) - (i9 ^ i8);
                        savedState = i10 % 128;
                        if ((i10 % 2 != 0 ? 59 : 32) == 32) {
                            return true;
                        }
                        try {
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    continue;
                }
                (this.current = this.outer.next()).hasNext();
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int i3 = savedState;
            int i4 = i3 & 0x73;
            int i5 = i3 ^ 0x73 | i4;
            int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
            state = i6 % 128;
            int i7 = i6 % 2;
            // Both outer and current are exhausted, or current was never set; current still refers
            // to the last inner iterator taken.
            return false;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final E next() {
        int i = state;
        int i1 = i ^ 0x35;
        int i2 = ((i & 0x35 | i1) << 1) - i1;
        int i3 = i2 % 128;
        savedState = i3;
        int i4 = i2 % 2 != 0 ? 0 : 1;
        int i5 = 73;
        // Breaking out of this block goes straight to pulling from outer, which happens when
        // current is null or empty.
        fromCurrent: {
            if (i4 != 0) {
                if ((this.current != null ? 3 : 15) == 15) {
                    break fromCurrent;
                }
            } else {
                Iterator<E> current = this.current;
                int i6;
                try {
                    int i7 = 53 / 0;
                    i6 = current != null ? 67 : 37;
                } catch (Throwable e) {
                    throw e;
                }
                if (i6 == 37) {
                    break fromCurrent;
                }
            }
            int i6 = i3 & 9;
            int i7 = (i3 | 9) & ~i6;
            int i8 = i6 << 1;
            int i9 = (i7 & i8) + (i8 | i7);
            state = i9 % 128;
            if ((i9 % 2 == 0 ? 7 : 53) != 53) {
                this.current.hasNext();
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // Serve from the current inner iterator while it still has elements.
            if ((this.current.hasNext() ? 74 : 73) == 74) {
                int i10 = savedState;
                int i11 = i10 & ~0x1b | ~i10 & 0x1b;
                int i12 = -(-((i10 & 0x1b) << 1));
                int i13 = (i11 & i12) + (i12 | i11);
                state = i13 % 128;
                Object element;
                if ((i13 % 2 == 0 ? 0 : 1) != 1) {
                    element = this.current.next();
                    try {
                        int i14 = 20 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    element = this.current.next();
                }
                return (E) element;
            }
        }
        // Same skipping as in hasNext: for outer [[], [a, b]] this loop returns a, and the
        // following call serves b from current without touching outer.
        while ((this.outer.hasNext() ? 48 : 88) != 88) {
            int i6 = state;
            int i7 = i6 & 0x79;
            int i8 = i6 ^ 0x79 | i7;
            int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
            savedState = i9 % 128;
            if ((i9 % 2 != 0 ? 0 : 1) != 0) {
                if (((this.current = this.outer.next()).hasNext() ? 2 : 66) != 2) {
                    continue;
                }
                int i10 = savedState + 48;
                int i11 = ((i10 | 0xffffffff) << 1) - ~i10;
                state = i11 % 128;
                int i12 = i11 % 2;
                E element = this.current.next();
                int i13 = savedState + 61;
                state = i13 % 128;
                if ((i13 % 2 != 0 ? 68 : i5) == 68) {
                    return element;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            (this.current = this.outer.next()).hasNext();
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        // Current and outer are both exhausted, which the Iterator contract signals with this
        // exception.
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        int i = savedState;
        int i1 = i & 1;
        int i2 = (i | 1) & ~i1;
        int i3 = i1 << 1;
        int i4 = ((i2 | i3) << 1) - (i2 ^ i3);
        state = i4 % 128;
        int i5 = i4 % 2;
        Iterator<E> current = this.current;
        // No inner iterator has been taken yet, so there is nothing to remove from.
        if (current == null) {
            throw new IllegalStateException();
        }
        // The iterator that is current right now receives the call and applies its own rules; a
        // hasNext that moved current onward changes which iterator is asked.
        current.remove();
        int i6 = state;
        int i7 = i6 & 0x71;
        int i8 = i7 + (i6 ^ 0x71 | i7);
        savedState = i8 % 128;
        if ((i8 % 2 != 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
