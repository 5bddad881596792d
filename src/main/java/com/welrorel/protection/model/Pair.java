package com.welrorel.protection.model;

/**
 * An immutable pair of two values, made by getToken.
 */
public final class Pair<A, B> {
    public final A first;
    public final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> getToken(A first, B second) {
        return new Pair<>(first, second);
    }
}
