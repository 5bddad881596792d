package app.tango.security;

/**
 * State of the hidden-string decoder in TokenDecoder: the position in the decoded chars and the
 * count of chars done. prepare would decrypt the encoded chars; its key schedule is not in the
 * tree, so it throws.
 */
final class CipherState {
    int position;
    int count;

    static char[] prepare(long key, char[] encoded, int seed) {
        throw new UnsupportedOperationException("hidden string cipher is not available");
    }
}
