/*
 * STAND-IN for the closed "DeviceCheck" library that SecureStorageCheck
 * (com.pelvinex.mobileEnablement.displayCard.config) asks whether the device keeps keys in secure
 * hardware. Only the members the SDK calls: from(Context) and isAvailable().
 * Answers from the platform: the Android key store must be present and a key made in it must be
 * held inside secure hardware.
 */
package devicecheck;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

public final class DeviceCheck {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String PROBE_ALIAS = "devicecheck.probe";

    private final Context context;

    private DeviceCheck(Context context) {
        this.context = context;
    }

    public static DeviceCheck from(Context context) {
        return new DeviceCheck(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** True when a key made in the Android key store is kept inside secure hardware. */
    public boolean isAvailable() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(PROBE_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            SecretKey key = generator.generateKey();
            SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), KEY_STORE);
            KeyInfo info = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
            keyStore.deleteEntry(PROBE_ALIAS);
            return info.isInsideSecureHardware();
        } catch (Exception e) {
            return false;
        }
    }
}
