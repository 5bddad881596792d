package app.tango.common;

/**
 * Cursor of the hidden-string decoder in UrlUtils. Only the fields its caller touches.
 */
final class DecodeState {
    int position;
    int count;
    char current;
    char last;
}
