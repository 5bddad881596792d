/*
 * Left fold over an iterator: starting from the given accumulator, each element is combined with
 * the running value through the reducer, and the final value is returned.
 */
package com.welrorel.protection.functional;

import java.util.Iterator;

public final class Folds {
    private static int state = 1;
    private static int savedState;

    /**
     * Consumes the iterator completely; an empty iterator returns acc unchanged, and elements 1,
     * 2, 3 with acc 0 and an adding reducer give 1, 3, 6, returning 6.
     */
    public static <A, E> A fold(Iterator<E> iterator, A acc, Reducer<A, E, A> reducer) {
        while (true) {
            if ((iterator.hasNext() ? 56 : 50) != 56) {
                int i = state;
                int i1 = i | 0x79;
                int i2 = (i1 << 1) - (~(i & 0x79) & i1);
                savedState = i2 % 128;
                int i3 = i2 % 2;
                return acc;
            }
            int saved = savedState;
            int i = ((saved | 0x20) << 1) - (saved ^ 0x20) - 1;
            state = i % 128;
            if ((i % 2 == 0 ? 0 : 1) == 1) {
                /* Reducer return values are used, therefore the acc must be updated */
                acc = reducer.reduce(acc, iterator.next());
                int i1 = state + 41 - 1;
                int i2 = (i1 & ~0) + (i1 | 0xffffffff);
                savedState = i2 % 128;
                int i3 = i2 % 2;
                continue;
            }
            reducer.reduce(acc, iterator.next());
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }
}
