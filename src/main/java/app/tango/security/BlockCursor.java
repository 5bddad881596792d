package app.tango.security;

/**
 * Cursor of the hidden-string decoder in CharsetHolder. Only the field its caller touches.
 */
final class BlockCursor {
    int position;
}
