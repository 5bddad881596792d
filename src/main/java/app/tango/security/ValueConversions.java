package app.tango.security;

/**
 * Conversions between numbers and their decimal text, used by the To/From mappers.
 */
final class ValueConversions {
    private ValueConversions() {
    }

    static Long toLong(String text) {
        return Long.valueOf(text);
    }

    static String fromLong(Long value) {
        return value.toString();
    }

    static Integer toInteger(String text) {
        return Integer.valueOf(text);
    }

    static String fromInteger(Integer value) {
        return value.toString();
    }
}
