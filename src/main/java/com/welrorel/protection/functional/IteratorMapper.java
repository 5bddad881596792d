/*
 * Maps an iterable to a new iterator over it, turning an iterable of iterables into an iterable of
 * iterators.
 */
package com.welrorel.protection.functional;

final class IteratorMapper implements Mapper {
    public static final IteratorMapper INSTANCE = new IteratorMapper();

    public IteratorMapper() {}

    @Override
    public final Object apply(Object obj) {
        return ((Iterable) obj).iterator();
    }
}
