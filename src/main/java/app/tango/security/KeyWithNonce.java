package app.tango.security;

/**
 * A cipher key together with the nonce to use it with.
 */
final class KeyWithNonce implements CipherParams {
    final CipherKey key;
    final byte[] nonce;

    KeyWithNonce(CipherKey key, byte[] nonce) {
        this.key = key;
        this.nonce = nonce;
    }
}
