package app.tango.security;

/**
 * A stream cipher: init with a key and nonce, then process len bytes of in into out at outOffset.
 */
interface ByteCipher {
    void init(CipherParams params);

    void process(byte[] in, int len, byte[] out, int outOffset);
}
