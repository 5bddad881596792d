package app.tango.security;

import app.tango.internal.ExtendedNonceStreamCipher;

import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * The SDK's payload cipher: its own extended-nonce stream cipher (XSalsa20 on BouncyCastle's
 * Salsa20 core).
 */
final class DefaultByteCipher implements ByteCipher {
    private final ExtendedNonceStreamCipher engine = new ExtendedNonceStreamCipher();

    @Override
    public void init(CipherParams params) {
        KeyWithNonce keyWithNonce = (KeyWithNonce) params;
        engine.init(true, new ParametersWithIV(new KeyParameter(keyWithNonce.key.getKey()), keyWithNonce.nonce));
    }

    @Override
    public void process(byte[] in, int len, byte[] out, int outOffset) {
        engine.processBytes(in, 0, len, out, outOffset);
    }
}
