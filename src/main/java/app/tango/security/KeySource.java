package app.tango.security;

import com.welrorel.protection.functional.ThrowingFunction;

/**
 * Turns the key text into key bytes: the text is hex, as HexEncoder writes it.
 */
final class KeySource implements ThrowingFunction<String, byte[], IllegalArgumentException> {
    static final KeySource INSTANCE = new KeySource();

    private KeySource() {
    }

    @Override
    public byte[] apply(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex");
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
