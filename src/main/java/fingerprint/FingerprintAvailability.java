package fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import app.protection.AppInitializer;
import app.protection.SettingsManager;

/**
 * Whether this device may offer fingerprint login, and turning it off again.
 */
public class FingerprintAvailability {
    private static FingerprintAvailability instance;

    /** Whether at least one fingerprint is enrolled; refreshed by isAvailable. */
    public boolean fingerprintsEnrolled;

    public static synchronized FingerprintAvailability getInstance() {
        if (instance == null)
            instance = new FingerprintAvailability();
        return instance;
    }

    private FingerprintAvailability() {}

    /**
     * Available when the settings allow fingerprint login (CanUseAndroidFingerprint) and the device
     * has a fingerprint sensor the app may use. Enrolled fingerprints are not required here: the
     * login screen then advertises enrolling one.
     */
    @SuppressWarnings("deprecation")
    public boolean isAvailable(Context context) {
        fingerprintsEnrolled = false;
        if (!SettingsManager.getInstance().getBoolean(SettingsManager.canUseFingerprintKey))
            return false;
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        if (fingerprintManager == null)
            return false;
        try {
            if (!fingerprintManager.isHardwareDetected())
                return false;
            fingerprintsEnrolled = fingerprintManager.hasEnrolledFingerprints();
            return true;
        } catch (SecurityException e) {
            // No fingerprint permission.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Turns fingerprint login off and forgets the sealed token and its key, e.g. when the server no
     * longer accepts the token or a new fingerprint has invalidated the key.
     */
    public void revoke(Context context) {
        FingerprintHelper.deleteKeyAndToken(context);
        AppInitializer.getSettings(context).setFingerprintLoginEnabled(false);
    }
}
