package app.tango.security;

/**
 * State of the hidden-string decoder in ProtectionFactory: the position in the decoded chars and
 * the index of the current one. prepare would decrypt the encoded chars; its key schedule is not
 * in the tree, so it throws.
 */
final class StreamCursor {
    int position;
    int index;

    static char[] prepare(long key, char[] encoded, int length) {
        throw new UnsupportedOperationException("hidden string cipher is not available");
    }
}
