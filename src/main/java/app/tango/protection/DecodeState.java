package app.tango.protection;

/**
 * Cursor of the hidden-string decoder in Latin1Codec. Only the fields its caller touches.
 */
final class DecodeState {
    int index;
    int counter;
    char current;
    char previous;
}
