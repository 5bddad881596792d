package com.welrorel.protection.functional;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An optional value: getToken() is the empty one, Protection(value) holds a value and
 * BuildConfig(value) holds it when it is not null. Iterating it yields the value, if any.
 */
public final class isSubclassErrorHandlingOn<T> implements Iterable<T> {
    private static final isSubclassErrorHandlingOn<?> EMPTY = new isSubclassErrorHandlingOn<>(null);

    private final T value;

    private isSubclassErrorHandlingOn(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> isSubclassErrorHandlingOn<T> getToken() {
        return (isSubclassErrorHandlingOn<T>) EMPTY;
    }

    public static <T> isSubclassErrorHandlingOn<T> Protection(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return new isSubclassErrorHandlingOn<>(value);
    }

    public static <T> isSubclassErrorHandlingOn<T> BuildConfig(T value) {
        return value == null ? isSubclassErrorHandlingOn.<T>getToken() : new isSubclassErrorHandlingOn<>(value);
    }

    /** True when no value is held. */
    public boolean protection() {
        return value == null;
    }

    /** The held value, or the fallback when there is none. */
    public T protection(T fallback) {
        return value != null ? value : fallback;
    }

    /** Hands the held value, if any, to the receiver. */
    public void protection(Receiver<? super T> receiver) {
        if (value != null) {
            receiver.accept(value);
        }
    }

    /** True when a value is held. */
    public boolean Protection() {
        return value != null;
    }

    /** The held value; throws when there is none. */
    public T BuildConfig() {
        if (value == null) {
            throw new NoSuchElementException();
        }
        return value;
    }

    /** Maps the held value to another optional; empty stays empty. */
    public <U> isSubclassErrorHandlingOn<U> ErrorHandler(access$100<? super T, isSubclassErrorHandlingOn<U>> mapper) {
        if (value == null) {
            return getToken();
        }
        return mapper.protection(value);
    }

    /** Maps the held value; empty stays empty. */
    public <U> isSubclassErrorHandlingOn<U> Protection(access$100<? super T, ? extends U> mapper) {
        if (value == null) {
            return getToken();
        }
        return BuildConfig(mapper.protection(value));
    }

    @Override
    public Iterator<T> iterator() {
        return value == null ? Collections.<T>emptyIterator() : Collections.singletonList(value).iterator();
    }
}
