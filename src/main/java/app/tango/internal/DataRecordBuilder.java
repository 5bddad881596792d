package app.tango.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a DataRecord key by key (AcceptWriter).
 */
public final class DataRecordBuilder {
    private final JSONObject object = new JSONObject();

    private DataRecordBuilder() {
    }

    public static DataRecordBuilder create() {
        return new DataRecordBuilder();
    }

    public DataRecordBuilder putString(String key, String value) {
        return put(key, value);
    }

    public DataRecordBuilder putInt(String key, Integer value) {
        return put(key, value);
    }

    private DataRecordBuilder put(String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public DataRecord build() {
        return new DataRecord(object);
    }
}
