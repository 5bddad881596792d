package app.tango.internal;

/**
 * Key schedule of the keystream that KeystreamInputStream uses to decrypt the SDK's hidden
 * data. The schedule is not in the tree, so nothing is decrypted: both members throw.
 */
final class KeystreamGenerator {
    private KeystreamGenerator() {
    }

    static long[] deriveKey(int key, int salt) {
        throw new UnsupportedOperationException("keystream schedule is not available");
    }

    static void advance(long[] subkeysA, long[] subkeysB, short blockIndex) {
        throw new UnsupportedOperationException("keystream schedule is not available");
    }
}
