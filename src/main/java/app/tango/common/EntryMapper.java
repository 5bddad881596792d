package app.tango.common;

import java.util.Map;

/**
 * Maps a query entry to its encoded "key=value" text (UrlUtils.accessEncodeEntry).
 */
final class EntryMapper implements com.welrorel.protection.functional.Mapper {
    static final EntryMapper INSTANCE = new EntryMapper();

    private EntryMapper() {
    }

    @Override
    public Object apply(Object entry) {
        return UrlUtils.accessEncodeEntry((Map.Entry) entry);
    }
}
