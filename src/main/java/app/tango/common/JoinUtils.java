package app.tango.common;

import com.welrorel.protection.functional.Mapper;

/**
 * Joins the text each item maps to, with a separator between each two.
 */
final class JoinUtils {
    private JoinUtils() {
    }

    static <T> String join(CharSequence separator, Mapper<? super T, ? extends CharSequence> mapper, Iterable<T> items) {
        StringBuilder out = new StringBuilder();
        boolean first = true;
        for (T item : items) {
            if (!first) {
                out.append(separator);
            }
            out.append(mapper.apply(item));
            first = false;
        }
        return out.toString();
    }
}
