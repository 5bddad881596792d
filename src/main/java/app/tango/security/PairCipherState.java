package app.tango.security;

/**
 * Cursor of the hidden-string decoder in EncryptingMapper (a character grid read two at a time).
 * Only the fields its caller touches.
 */
final class PairCipherState {
    int index;
    char first;
    char second;
    int firstRow;
    int firstColumn;
    int secondRow;
    int secondColumn;
}
