/*
 * Turns one source iterator into an iterator of Pairs made from consecutive elements. hasNext
 * reads the first element of a pair into pending, and next then reads the second element and
 * builds the Pair. The static counters phaseA and phaseB are shared by every instance, and each
 * method recomputes them. Each method then branches on whether a counter is even or odd, and some
 * branches end in throw null, which raises a NullPointerException. Removal is not supported.
 */
package com.welrorel.protection.functional;

import app.tango.util.Checks;
import com.welrorel.protection.model.Pair;

import java.util.Iterator;

public final class PairingIterator<E> implements Iterator {

    // Counters driving the parity checks in every method.
    private static int phaseA = 1;
    private static int phaseB;

    public static <E> Iterator<Pair<E, E>> pairWith(Iterator<E> source) {
        PairingIterator iterator;
        iterator = new PairingIterator(source);
        // The xor plus the shifted and is plain addition, so this is phaseA + 3 mod 128. Starting
        // from phaseA = 1 it gives 4, which is even, so the iterator is returned.
        phaseB = ((phaseA ^ 3) + ((phaseA & 3) << 1)) % 128;
        if (!(phaseB % 2 == 0)) {
            throw null;
        } else {
            return iterator;
        }
    }

    private final Iterator<E> source;

    /**
     * Holds the first element of the next pair once hasNext has read it, and null means nothing is
     * held. Nulls from the source are rejected by checkNotNull, so they cannot be confused with an
     * empty slot.
     */
    private E pending;

    private PairingIterator(Iterator<E> source) {
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        phaseA = ((phaseB ^ 5) + ((phaseB & 5) << 1)) % 128;
        if (!(phaseA % 2 == 0)) {
            // Once the source is exhausted no second element can follow, so this returns false
            // even when pending already holds an element.
            if (!source.hasNext()) {
                phaseA = (((phaseB | 73) << 1) - (phaseB ^ 73)) % 128;
                return false;
            }
            if (pending == null) {
                int sum = (phaseB & 28) + (phaseB | 28);
                phaseA = (~sum + ((sum & ~0) << 1)) % 128;
                if (!(phaseA % 2 == 0)) {
                    this.pending = Checks.checkNotNull(source.next());
                    // On the first read one element is held here, and the result says whether a
                    // second element exists. A trailing element without a partner therefore yields
                    // false.
                    return source.hasNext();
                }
                this.pending = Checks.checkNotNull(source.next());
                source.hasNext();
                throw null;
            }
            int sum = (phaseB & 26) + (phaseB | 26);
            phaseA = (~sum + ((sum & ~0) << 1)) % 128;
            if (!(phaseA % 2 == 0)) {
                // An element is already held and the source has another, so a full pair is
                // available.
                return true;
            }
            throw null;
        }
        source.hasNext();
        throw null;
    }

    @Override
    public final Object next() {
        phaseB = (((phaseA | 117) << 1) - (~phaseA & 117 | phaseA & ~117)) % 128;
        // nextPair reads the first element itself if hasNext has not already read one.
        Pair<E, E> pair = nextPair();
        int both = phaseB & 101;
        int doubled = (phaseB ^ 101 | both) << 1;
        int negated = -((phaseB | 101) & ~both);
        phaseA = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
        return pair;
    }

    @Override
    public final void remove() {
        // Always throws, whatever the state of the iterator.
        throw new IllegalStateException();
    }

    private Pair<E, E> nextPair() {
        E pending;

        phaseB = ((phaseA ^ 79) + ((phaseA & 79) << 1)) % 128;
        pending = this.pending;
        if (pending == null) {
            int doubled = (phaseA ^ 107 | phaseA & 107) << 1;
            int negated = -(~phaseA & 107 | phaseA & ~107);
            phaseB = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
            this.pending = Checks.checkNotNull(source.next());
            int both = phaseA & 87;
            int either = (phaseA | 87) & ~both;
            int twice = -(-(both << 1));
            phaseB = ((either & twice) + (either | twice)) % 128;
        }
        Pair token;
        token = Pair.getToken(this.pending, source.next());
        // Clearing pending lets the next hasNext call read a fresh first element.
        this.pending = null;
        phaseB = (((phaseA | 45) << 1) - (phaseA ^ 45)) % 128;
        if (phaseB % 2 == 0) {
            return token;
        } else {
            throw null;
        }
    }

}
