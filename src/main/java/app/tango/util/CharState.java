package app.tango.util;

/**
 * Cursor of the hidden-string decoder in Maybe: the position, the current input char and the
 * rotation. Only the fields its callers touch.
 */
public final class CharState {
    public int index;
    public char current;
    public int shift;
}
