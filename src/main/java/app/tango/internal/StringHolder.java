/*
 * Wraps one string in a final field; the constructor accepts null unchanged.
 */
package app.tango.internal;

public final class StringHolder {
    public final String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
