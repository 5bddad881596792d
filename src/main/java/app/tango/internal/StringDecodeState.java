package app.tango.internal;

/**
 * Cursor of the hidden-string decoder in AcceptWriter. Only the field its caller touches.
 */
final class StringDecodeState {
    int index;
}
