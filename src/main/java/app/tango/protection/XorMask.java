package app.tango.protection;

public final class XorMask {
    // XORs keyByte into every byte whose bit is set in flags.
    public static void applyXorMask(byte key[], byte keyByte, long flags) {
        for (int i = 0; i < key.length; i++) {
            if ((flags & (1L << i)) != 0L) {
                key[i] = (byte) (key[i] ^ keyByte);
            }
        }
    }
}
