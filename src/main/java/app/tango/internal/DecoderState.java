package app.tango.internal;

/**
 * Cursor of the hidden-string decoders (Try, android.BuildConfig, ...): the position, the current input char and the
 * rotation. Only the fields its callers touch.
 */
public final class DecoderState {
    public int index;
    public char current;
    public int shift;
    public int rotation;
}
