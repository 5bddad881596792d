package app.tango.common;

/**
 * Maps one "key=value" piece of a query to its entry, if it is well formed
 * (UrlUtils.accessParseQuery).
 */
final class ParamMapper implements com.welrorel.protection.functional.Mapper {
    static final ParamMapper INSTANCE = new ParamMapper();

    private ParamMapper() {
    }

    @Override
    public Object apply(Object piece) {
        return UrlUtils.accessParseQuery((String) piece);
    }
}
