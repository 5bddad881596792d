/*
 * Non-extendable KeyHolder that only passes the encryption key on to KeyHolder.
 */
package app.tango.protection;

public final class FinalKeyHolder extends KeyHolder {
    public FinalKeyHolder(String encryptionKey) {
        super(encryptionKey);
    }
}
