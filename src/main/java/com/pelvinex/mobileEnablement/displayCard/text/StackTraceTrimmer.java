package com.pelvinex.mobileEnablement.displayCard.text;

import com.pelvinex.mobileEnablement.displayCard.crashhandler.ThrowableTrimmer;

/**
 * Trims the size of the stack trace contained in a throwable
 */
public final class StackTraceTrimmer implements ThrowableTrimmer {

    final private int maxFrames;

    public StackTraceTrimmer(int maxFrames){
        this.maxFrames = maxFrames;
    }

    @Override
    public Throwable trimStackTrace(Throwable t) {
        if(t != null && t.getStackTrace().length > this.maxFrames){
            StackTraceElement[] trimmedStackTrace = new StackTraceElement[this.maxFrames];

            int beginFrames = this.maxFrames / 2;
            int endFrames   = maxFrames - beginFrames;

            System.arraycopy(t.getStackTrace(), 0, trimmedStackTrace, 0, endFrames);
            System.arraycopy(t.getStackTrace(), t.getStackTrace().length - beginFrames, trimmedStackTrace, endFrames, beginFrames);

            t.setStackTrace(trimmedStackTrace);
        }
        return t;
    }
}
