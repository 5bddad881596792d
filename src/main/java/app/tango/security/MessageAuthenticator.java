package app.tango.security;

import org.bouncycastle.crypto.macs.Poly1305;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * The one-time authenticator EncryptingMapper tags its output with: Poly1305 (BouncyCastle).
 */
final class MessageAuthenticator {
    private final Poly1305 mac = new Poly1305();

    void init(CipherParams params) {
        mac.init(new KeyParameter(((CipherKey) params).getKey()));
    }

    void update(byte[] in, int offset, int length) {
        mac.update(in, offset, length);
    }

    int doFinal(byte[] out, int offset) {
        return mac.doFinal(out, offset);
    }
}
