/*
 * Holds a private copy of key bytes for use as cipher parameters. The public constructor copies
 * the whole array, and getKey hands back that stored copy.
 */
package app.tango.security;

public final class CipherKey implements CipherParams {
    private byte[] key;
    private static int nextState = 1;
    private static int lastState = 0;

    public CipherKey(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    /**
     * Returns the stored array itself, not a copy, so writes made by a caller change this key for
     * later users.
     */
    public final byte[] getKey() {
        int i = lastState;
        int i1 = ((i | 95) << 1) - (i ^ 95);
        int i2 = i1 % 128;
        nextState = i2;
        int i3 = i1 % 2;
        byte[] bytes = key;
        int i4 = i2 & ~101 | ~i2 & 101;
        int i5 = (i2 & 101) << 1;
        int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
        lastState = i6 % 128;
        if ((i6 % 2 == 0 ? 0 : 1) == 0) {
            return bytes;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Copies the first length bytes, starting at index 0, into a fresh array, so later changes to
     * the caller's array never reach the key.
     */
    private CipherKey(byte[] bytes, int offset, int length) {
        this.key = new byte[length];
        System.arraycopy(bytes, 0, this.key, 0, length);
    }
}
