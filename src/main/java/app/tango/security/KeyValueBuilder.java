package app.tango.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON object from key/value pairs.
 */
final class KeyValueBuilder {
    private final JSONObject object = new JSONObject();

    private KeyValueBuilder() {
    }

    static KeyValueBuilder create() {
        return new KeyValueBuilder();
    }

    KeyValueBuilder put(String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    KeyValueBuilder putNumber(String key, Number value) {
        return put(key, value);
    }

    JSONObject build() {
        return object;
    }
}
