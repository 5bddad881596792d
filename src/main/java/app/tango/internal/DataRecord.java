package app.tango.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object record the SDK reads (AcceptReader) and writes (AcceptWriter); a missing or
 * mistyped key throws IllegalArgumentException.
 */
public final class DataRecord {
    private final JSONObject object;

    DataRecord(JSONObject object) {
        this.object = object;
    }

    /** Reads a JSON object text. */
    public static DataRecord parse(String text) {
        try {
            return new DataRecord(new JSONObject(text));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean has(String key) {
        return object.has(key);
    }

    public String getString(String key) {
        try {
            return object.getString(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int getInt(String key) {
        try {
            return object.getInt(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
