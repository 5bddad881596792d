/*
 * Zips two iterators into Pairs of the elements found at the same position, and stops as soon as
 * either iterator runs out. next takes one element from each iterator through pairNext, and remove
 * passes on to both sources in the same order. The static seedA and seedB are shared by every
 * instance. They steer branches on whether a value is even or odd, and some of these branches end
 * in throw null or in a division by zero.
 */
package com.welrorel.protection.functional;

import com.welrorel.protection.model.Pair;

import java.util.Iterator;

public final class ZipIterator<E1, E2> implements Iterator {

    public static <E1, E2> Iterator<Pair<E1, E2>> zip(Iterator<E1> iterator1, Iterator<E2> iterator2) {
        ZipIterator iterator;
        iterator = new ZipIterator(iterator1, iterator2);
        int sum = (seedB ^ 30) + ((seedB & 30) << 1);
        // sum is seedB + 30, and ~sum + 2·sum equals sum − 1, so seedA becomes seedB + 29 mod 128.
        seedA = (~sum + ((sum & ~0) << 1)) % 128;
        return iterator;
    }

    // Counters driving the parity checks in every method.
    private static int seedA = 1;
    private static int seedB;

    private final Iterator<E1> first;
    private final Iterator<E2> second;

    private ZipIterator(Iterator<E1> first, Iterator<E2> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean hasNext() {
        seedA = (((seedB & 11) + (seedB | 11)) % 128);
        if (!(seedA % 2 == 0)) {
            // Each character comparison holds only when its iterator has another element, so both
            // iterators must have one. The second hasNext is not called when the first iterator is
            // empty.
            if ((first.hasNext() ? 'X' : ']') != ']' && (second.hasNext() ? 'X' : '`') != '`') {
                seedA = (((seedB | 90) << 1) - (seedB ^ 90) - 0 - 1) % 128;
                seedB = (((seedA ^ 1) + ((seedA & 1) << 1)) % 128);

                return true;
            }
            seedB = (((seedA | 69) << 1) - (~seedA & 69 | seedA & ~69)) % 128;
            return false;
        } else {
            first.hasNext();
            throw null;
        }
    }

    @Override
    public final Object next() {
        seedA = ((seedB & 47) + (seedB | 47)) % 128;
        Pair<E1, E2> pair = pairNext();
        // For example, seedA = 1 gives seedB = 104, which is even, so the pair is returned.
        seedB = (seedA + 104 - 1) % 128;
        if (seedB % 2 == 0) {
            return pair;
        } else {
            throw null;
        }
    }

    @Override
    public final void remove() {
        int both = seedB & 51;
        seedA = (both - ~(seedB ^ 51 | both) - 1) % 128;
        if (!(seedA % 2 == 0)) {
            // Removes the element each source last returned, the first iterator before the second,
            // so the two stay aligned with the pair just returned.
            first.remove();
            second.remove();
            int shifted = seedB + 64;
            seedA = (((shifted | 0xffffffff) << 1) - ~shifted) % 128;
            return;
        }
        first.remove();
        second.remove();
        throw null;
    }

    private Pair<E1, E2> pairNext() {
        seedA = ((seedB & 75) - ~-(-(seedB | 75)) - 1) % 128;
        // first.next() runs before second.next(), so if the second iterator is empty, the first
        // one has already moved forward.
        Pair token = Pair.getToken(first.next(), second.next());
        seedA = ((seedB & 93) + (seedB | 93)) % 128;
        if (seedA % 2 == 0) {
            // Throws ArithmeticException.
            int failure = 57 / 0;
            return token;
        }
        return token;
    }

}
