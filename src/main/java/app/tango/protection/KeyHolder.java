/*
 * Either keeps the KeyHolderBase defaults or passes the encryption key up.
 */
package app.tango.protection;

public class KeyHolder extends KeyHolderBase {
    public KeyHolder() {

    }

    public KeyHolder(String encryptionKey) {
        super(encryptionKey);
    }
}
