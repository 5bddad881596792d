package app.tango.internal;

import java.nio.charset.Charset;

/**
 * The charset the SDK uses for text it turns into bytes: the platform default (UTF-8 on Android).
 */
public final class Encodings {
    public static final Charset DEFAULT_CHARSET = Charset.defaultCharset();

    private Encodings() {
    }
}
