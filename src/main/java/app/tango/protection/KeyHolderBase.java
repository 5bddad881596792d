package app.tango.protection;

/**
 * Holds the encryption key a KeyHolder is made with; null when made without one.
 */
public class KeyHolderBase {
    protected final String encryptionKey;

    public KeyHolderBase() {
        this.encryptionKey = null;
    }

    public KeyHolderBase(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
}
