package fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import app.protection.AppInitializer;

/**
 * Fingerprint login keeps the server's fingerprint token on the device, sealed so that only a
 * fingerprint can open it. An RSA key pair lives in the AndroidKeyStore; its private key can only
 * be used after the user authenticates with a fingerprint, and enrolling a new fingerprint
 * invalidates it. The token is encrypted with a fresh AES key and that AES key with the public key,
 * so a token of any length fits.
 *
 * Sealing (FingerprintTokenTask) needs no fingerprint; opening (FingerprintAuthTask) needs the
 * cipher from getCipher after the fingerprint dialog has authenticated it.
 */
public class FingerprintHelper {
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "FingerprintLoginKey";
    private static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int AES_KEY_BITS = 256;
    private static final int GCM_TAG_BITS = 128;
    private static final String PREFERENCES = "FingerprintLogin";
    private static final String PREF_SEALED_TOKEN = "SealedToken";

    /** MGF1 with SHA-1 is the digest the AndroidKeyStore accepts for OAEP on every API level. */
    private static final OAEPParameterSpec OAEP_SPEC =
            new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);

    /**
     * The cipher that opens the sealed token, ready to be authenticated by the fingerprint dialog.
     * Null when there is no key, when a newly enrolled fingerprint has invalidated it, or when the
     * key store can't be used; fingerprint login can't go on then.
     */
    public static Cipher getCipher() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
            if (privateKey == null)
                return null;
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey, OAEP_SPEC);
            return cipher;
        } catch (GeneralSecurityException | IOException e) {
            // KeyPermanentlyInvalidatedException is an InvalidKeyException.
            e.printStackTrace();
            return null;
        }
    }

    /** Removes the key pair and the sealed token. */
    static void deleteKeyAndToken(Context context) {
        preferences(context).edit().remove(PREF_SEALED_TOKEN).apply();
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            keyStore.deleteEntry(KEY_ALIAS);
        } catch (GeneralSecurityException | IOException e) {
            // No key store, so no key to delete.
            e.printStackTrace();
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** A new key pair replaces the old one, so a token sealed before can no longer be opened. */
    private static PublicKey createKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE);
        generator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(2048)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
                .build());
        KeyPair keyPair = generator.generateKeyPair();
        // A plain copy of the public key: encrypting with it is not bound to the key store's
        // user-authentication rule, which only guards the private key.
        return KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_RSA)
                .generatePublic(new X509EncodedKeySpec(keyPair.getPublic().getEncoded()));
    }

    /** Layout: wrapped key length, wrapped AES key, IV length, IV, AES-GCM ciphertext. */
    private static byte[] seal(String token) throws GeneralSecurityException {
        PublicKey publicKey = createKeyPair();

        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES);
        keyGenerator.init(AES_KEY_BITS);
        SecretKey tokenKey = keyGenerator.generateKey();

        Cipher aes = Cipher.getInstance(AES_TRANSFORMATION);
        aes.init(Cipher.ENCRYPT_MODE, tokenKey);
        byte[] iv = aes.getIV();
        byte[] encryptedToken = aes.doFinal(token.getBytes(StandardCharsets.UTF_8));

        Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
        rsa.init(Cipher.ENCRYPT_MODE, publicKey, OAEP_SPEC);
        byte[] wrappedKey = rsa.doFinal(tokenKey.getEncoded());

        return ByteBuffer.allocate(4 + wrappedKey.length + 4 + iv.length + encryptedToken.length)
                .putInt(wrappedKey.length).put(wrappedKey)
                .putInt(iv.length).put(iv)
                .put(encryptedToken)
                .array();
    }

    private static String open(byte[] sealed, Cipher authenticatedCipher) throws GeneralSecurityException {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(sealed);
            byte[] wrappedKey = new byte[buffer.getInt()];
            buffer.get(wrappedKey);
            byte[] iv = new byte[buffer.getInt()];
            buffer.get(iv);
            byte[] encryptedToken = new byte[buffer.remaining()];
            buffer.get(encryptedToken);

            byte[] tokenKey = authenticatedCipher.doFinal(wrappedKey);
            Cipher aes = Cipher.getInstance(AES_TRANSFORMATION);
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(tokenKey, KeyProperties.KEY_ALGORITHM_AES),
                    new GCMParameterSpec(GCM_TAG_BITS, iv));
            return new String(aes.doFinal(encryptedToken), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            // A truncated or foreign blob (BufferUnderflowException, NegativeArraySizeException).
            throw new GeneralSecurityException(e);
        }
    }

    /** What FingerprintAuthTask needs: the activity and the cipher the fingerprint authenticated. */
    public static class FingerprintAuthState {
        public Activity activity;
        public Cipher cipher;
    }

    /** The opened fingerprint token, or null when it could not be opened. */
    public static class FingerprintAuthResult {
        public String credential;
    }

    public interface FingerprintAuthCallback {
        void onResult(FingerprintAuthResult result);
    }

    /** Opens the sealed token off the main thread; the callback runs on the main thread. */
    public static class FingerprintAuthTask extends AsyncTask<Void, Void, FingerprintAuthResult> {
        private final FingerprintAuthState state;
        private final FingerprintAuthCallback callback;

        public FingerprintAuthTask(FingerprintAuthState state, FingerprintAuthCallback callback) {
            this.state = state;
            this.callback = callback;
        }

        @Override
        protected FingerprintAuthResult doInBackground(Void... voids) {
            FingerprintAuthResult result = new FingerprintAuthResult();
            String sealed = preferences(state.activity).getString(PREF_SEALED_TOKEN, null);
            if (sealed == null || state.cipher == null)
                return result;
            try {
                result.credential = open(Base64.decode(sealed, Base64.NO_WRAP), state.cipher);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(FingerprintAuthResult result) {
            callback.onResult(result);
        }
    }

    /** What FingerprintTokenTask needs: the activity and the server's fingerprint token. */
    public static class FingerprintTokenState {
        public Activity activity;
        public String token;
    }

    /**
     * A finished sealing. finish applies it on the main thread: fingerprint login is turned on when
     * the token was sealed, and revoked when it could not be.
     */
    public interface FingerprintTokenCallback {
        void finish();
    }

    /**
     * Seals and stores the token off the main thread, then hands the FingerprintTokenCallback to
     * the handler on the main thread.
     */
    public static class FingerprintTokenTask extends AsyncTask<Void, Void, FingerprintTokenCallback> {
        private final FingerprintTokenState state;
        private final Consumer<FingerprintTokenCallback> handler;

        public FingerprintTokenTask(FingerprintTokenState state, Consumer<FingerprintTokenCallback> handler) {
            this.state = state;
            this.handler = handler;
        }

        @Override
        protected FingerprintTokenCallback doInBackground(Void... voids) {
            final Context context = state.activity.getApplicationContext();
            try {
                byte[] sealed = seal(state.token);
                preferences(context).edit()
                        .putString(PREF_SEALED_TOKEN, Base64.encodeToString(sealed, Base64.NO_WRAP))
                        .apply();
                return () -> AppInitializer.getSettings(context).setFingerprintLoginEnabled(true);
            } catch (GeneralSecurityException | IllegalStateException e) {
                // No key store, no enrolled fingerprint or no secure lock screen.
                e.printStackTrace();
                return () -> FingerprintAvailability.getInstance().revoke(context);
            }
        }

        @Override
        protected void onPostExecute(FingerprintTokenCallback callback) {
            handler.accept(callback);
        }
    }
}
