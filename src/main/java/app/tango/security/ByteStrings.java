package app.tango.security;

import java.nio.charset.StandardCharsets;

/**
 * Byte/text conversions for encoded tokens.
 */
final class ByteStrings {
    private ByteStrings() {
    }

    /** The bytes read as UTF-8 text (hex output is plain ASCII). */
    static String toText(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
