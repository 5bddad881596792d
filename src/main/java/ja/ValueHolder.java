package ja;

import androidx.lifecycle.LiveData;

/**
 * The value of a ValueViewModel. The value is written to its field first; observers of the holder
 * are told of it only when notifyValueChanged is called, so a write that changes nothing tells
 * nobody.
 */
public class ValueHolder extends LiveData<String> {

    /** The written value, not observed by itself. */
    public static final class ValueField {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    private final ValueField valueField = new ValueField();

    public ValueField getValueField() {
        return valueField;
    }

    /** Hands the field's value to the holder's observers (on the main thread). */
    public void notifyValueChanged() {
        setValue(valueField.getValue());
    }
}
