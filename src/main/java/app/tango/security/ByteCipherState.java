package app.tango.security;

/**
 * Cursor of the hidden-string decoder in TokenRequestMapper. Only the fields its caller touches.
 */
final class ByteCipherState {
    int index;
    int count;
    char current;
    char previous;
}
