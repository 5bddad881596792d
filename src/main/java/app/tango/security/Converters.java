package app.tango.security;

import com.welrorel.protection.model.lambda$handleToken$5;

/**
 * Conversions the SDK applies to its values; TokenMapper maps a handed-out token through a
 * ModelConverter.
 */
final class Converters {
    private Converters() {
    }

    /** Turns a handed-out token into another value. */
    interface ModelConverter<T, R> {
        R convert(lambda$handleToken$5<T> token);
    }
}
