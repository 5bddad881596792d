package com.welrorel.protection.model;

import com.welrorel.protection.functional.isSubclassErrorHandlingOn;

/**
 * Holds exactly one of two values: an A (made by Protection, read through ErrorHandler) or a B
 * (made by protection, read through the field Protection). getToken() tells which.
 */
public final class d$a15<A, B> {
    public final isSubclassErrorHandlingOn<A> ErrorHandler;
    public final isSubclassErrorHandlingOn<B> Protection;

    private d$a15(isSubclassErrorHandlingOn<A> first, isSubclassErrorHandlingOn<B> second) {
        this.ErrorHandler = first;
        this.Protection = second;
    }

    public static <A, B> d$a15<A, B> Protection(A value) {
        return new d$a15<>(isSubclassErrorHandlingOn.Protection(value), isSubclassErrorHandlingOn.<B>getToken());
    }

    public static <A, B> d$a15<A, B> protection(B value) {
        return new d$a15<>(isSubclassErrorHandlingOn.<A>getToken(), isSubclassErrorHandlingOn.Protection(value));
    }

    /** True when this holds an A. */
    public boolean getToken() {
        return ErrorHandler.Protection();
    }
}
