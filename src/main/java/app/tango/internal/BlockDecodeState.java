package app.tango.internal;

/**
 * Cursor of the hidden-string decoder in AcceptReader. Only the field its caller touches.
 */
final class BlockDecodeState {
    int index;
}
