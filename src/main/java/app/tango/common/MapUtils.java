package app.tango.common;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map helpers for UrlUtils.
 */
final class MapUtils {
    private MapUtils() {
    }

    /** An immutable key/value entry. */
    static <K, V> Map.Entry<K, V> entry(K key, V value) {
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    /** The entries as a map in iteration order; a later entry replaces an earlier one of the same key. */
    static <K, V> Map<K, V> toMap(Iterable<? extends Map.Entry<? extends K, ? extends V>> entries) {
        Map<K, V> map = new LinkedHashMap<>();
        for (Map.Entry<? extends K, ? extends V> entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
