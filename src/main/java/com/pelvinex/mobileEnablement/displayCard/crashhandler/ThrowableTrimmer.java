package com.pelvinex.mobileEnablement.displayCard.crashhandler;

public interface ThrowableTrimmer {
    /**
     * Trims the fields of a throwable to a certain value based
     * on an implementation specific mechanism
     *
     * @param t the throwable to trim
     * @return Throwable the trimmed throwable
     */
    Throwable trimStackTrace(Throwable t);
}
