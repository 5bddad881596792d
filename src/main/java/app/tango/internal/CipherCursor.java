package app.tango.internal;

/**
 * Cursor of the hidden-string decoder in HexEncoder. Only the fields its caller touches.
 */
final class CipherCursor {
    int index;
    char current;
}
