/*
 * Stateless singleton adapter. protection casts its argument to Map.Entry and returns what
 * EntryConverter.access$3500 produces for that entry.
 */
package app.tango.core;

import java.util.Map;

final class MapEntryMapper implements com.welrorel.protection.functional.access$100 {
    public static final MapEntryMapper INSTANCE = new MapEntryMapper();

    public MapEntryMapper() {}

    @Override
    public final java.lang.Object protection(java.lang.Object obj) {
        return EntryConverter.access$3500((Map.Entry) obj);
    }
}
