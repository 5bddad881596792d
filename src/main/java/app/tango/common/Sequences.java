package app.tango.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an iterable into a list of the string forms of its elements, in order.
 */
public final class Sequences {
    private Sequences() {
    }

    public static List<String> of(Iterable<?> items) {
        List<String> out = new ArrayList<>();
        for (Object item : items) {
            out.add(String.valueOf(item));
        }
        return out;
    }
}
