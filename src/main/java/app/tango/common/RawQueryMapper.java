package app.tango.common;

/**
 * Maps a raw query string to its key/value entries (UrlUtils.accessSplitParams).
 */
final class RawQueryMapper implements com.welrorel.protection.functional.access$100 {
    static final RawQueryMapper INSTANCE = new RawQueryMapper();

    private RawQueryMapper() {
    }

    @Override
    public Object protection(Object rawQuery) {
        return UrlUtils.accessSplitParams((String) rawQuery);
    }
}
