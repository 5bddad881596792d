package com.pelvinex.mobileEnablement.displayCard.text;

import com.pelvinex.mobileEnablement.displayCard.crashhandler.ThrowableTrimmer;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Trims the stack traces of the causes of a throwable: each cause keeps at most its first
 * maxFrames frames (the enclosing throwable's trace already shows where they were caught)
 */
public final class StackTraceTrimmer2 implements ThrowableTrimmer {

    final private int maxFrames;

    public StackTraceTrimmer2(int maxFrames){
        this.maxFrames = maxFrames;
    }

    @Override
    public Throwable trimStackTrace(Throwable t) {
        if (t == null) {
            return null;
        }
        Map<Throwable, Boolean> seen = new IdentityHashMap<>();
        seen.put(t, Boolean.TRUE);
        Throwable cause = t.getCause();
        while (cause != null && seen.put(cause, Boolean.TRUE) == null) {
            StackTraceElement[] frames = cause.getStackTrace();
            if (frames.length > this.maxFrames) {
                cause.setStackTrace(Arrays.copyOf(frames, this.maxFrames));
            }
            cause = cause.getCause();
        }
        return t;
    }
}
