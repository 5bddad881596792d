/*
 * Looks up configuration values by key from three layers in order: a developer.json asset, the
 * product-instance bundle held by the BundleManager, and a string resource named like the key. The
 * first non-null value wins, and the typed getters parse that string, falling back to false or 0.
 * The single instance gets its BundleManager through a Hilt entry point on first use, so the
 * application context must already be available.
 */
package app.protection;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.MobileProductInstanceBundle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.bundle.BundleManager;
import dagger.hilt.EntryPoints;

public class SettingsManager {
    /**
     * Entry point through which Hilt hands the BundleManager to this manually built class.
     */
    public interface BundleManagerProvider {
        BundleManager getBundleManager();
    }

    private static SettingsManager instance = null;
    private BundleManager bundleManager = null;
    /**
     * Parsed developer.json, cached after the first successful read; while it stays null the file
     * is tried again on each lookup.
     */
    private MobileProductInstanceBundle developerBundle;

    /**
     * Each key is used as given in every layer, so a string-resource fallback must carry exactly
     * this name.
     */
    public static String
        maxFileSizeKey = "MaxFileSizeInBytes",
        fcmTitleKey = "FcmRemoteMessageNotificationTitleKey",
        fcmBodyKey = "FcmRemoteMessageNotificationBodyKey",
        pendoApiKey = "PendoAPIKey",

        appAuthEnabledKey = "AppAuthIsEnabled",
        appAuthConfigKey = "AppAuthConfig_Android",
        appAuthDisplayDetailsKey = "AppAuthDisplayAuthDetails",
        appAuthDisplayOptionsKey = "AppAuthDisplayAuthOptions",

        idpServiceUriKey = "IdpServiceUri",
        authorizationServicesUriKey = "AuthorizationServicesUri",
        authorizationServicesTokensPathKey = "AuthorizationServicesTokensUriPathSegment",
        authorizationServicesElevateQueryKey = "AuthorizationServicesTokensElevatePermissionsUriQueryString",
        consumerServiceUriKey = "ConsumerServiceUri",
        idpServiceUri2Key = "IdpServiceUri2",
        authorizationServicesUri2Key = "AuthorizationServicesUri2",
        consumerServiceUri2Key = "ConsumerServiceUri2",

        credentialTypeKey = "CredentialType",
        enableSaveUsernameKey = "EnableSaveUsername",

        canViewQuickViewKey = "CanViewQuickView",
        canUseFingerprintKey = "CanUseAndroidFingerprint",
        allowScreenshotsKey = "AllowScreenshots",

        allowRootedDevicesKey = "AllowRootedDevices_Android",
        blockUnsecureDevicesKey = "BlockUnsecureDevices_Android",
        internalTimeoutKey = "InternalTimeoutDurationInMinutes",
        externalTimeoutKey = "ExternalTimeoutDurationInMinutes",

        contactEmailKey = "ContactInformationEmailAddress",
        contactPhoneKey = "ContactInformationPhoneNumber",
        contactTtyPhoneKey = "ContactInformationTtyPhoneNumber",

        logoDescriptionAdjectiveKey = "LogoContentDescriptionAdjective",
        logoDescriptionNounKey = "LogoContentDescriptionNoun",
        buttonContentDescriptionNounKey = "ButtonContentDescriptionNoun";

    /** The names the callers use: the keys above, and new keys with a string resource of the same name. */
    public static String
        ROOT_ALLOWED = allowRootedDevicesKey, ROOTED_DEVICES_ALLOWED = allowRootedDevicesKey,
        PASSCODE_REQUIRED = blockUnsecureDevicesKey, MAXIMUM_FILE_SIZE = maxFileSizeKey,
        ALLOW_SCREEN_CAPTURE = allowScreenshotsKey, MAX_INACTIVITY_MINUTES = internalTimeoutKey,
        EXTERNAL_AUTH_ENABLED = appAuthEnabledKey,
        BANNER_TEXT_PRIMARY = "LoginBannerTextPrimary", BANNER_TEXT_SECONDARY = "LoginBannerTextSecondary",
        QUICK_LINK_HINT = "QuickLinkContentDescriptionHint", PARTNER_BANNER_TITLE = "PartnerBannerTitle",
        PARTNER_BANNER_HINT = "PartnerBannerContentDescriptionHint", CHARTS_ENABLED = "ChartsIsEnabled",
        VERBOSE_AUTH_MESSAGES = "AppAuthVerboseMessages", FEATURE_KEY = "FeatureIsEnabled";

    private SettingsManager(BundleManager bundleManager) {
        this.bundleManager = bundleManager;
    }

    @Nullable
    private String readDeveloperParameter(String key) {
        try {
            // Parsing happens once; a missing asset makes open throw, which the catch turns into
            // null, so without the file every call ends there.
            if (developerBundle == null) {
                AssetManager am = MobileBenefits.getAppContext().getAssets();
                InputStream is = am.open("developer.json");
                if (is == null)
                    return null;
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                // An empty file gives null and leaves the cache unset.
                if (sb.length() <= 0)
                    return null;
                developerBundle = MobileProductInstanceBundle.fromSerializedString(sb.toString());
            }
            if (developerBundle == null)
                return null;
            return developerBundle.getParameter(key);
        }
        catch (Exception ex) { return null; } // silently fail
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            Context ctx = MobileBenefits.getAppContext().getApplicationContext();
            BundleManagerProvider bmp = EntryPoints.get(ctx, BundleManagerProvider.class);
            BundleManager bundleManager = bmp.getBundleManager();
            instance = new SettingsManager(bundleManager);
        }
        return instance;
    }

    @Nullable
    private String getStringResource(Context ctx, String key) {
        // getIdentifier returns 0 when no string resource has this name.
        int resId = ctx.getResources().getIdentifier(key, "string", ctx.getPackageName());
        if (resId == 0)
            return null;
        return ctx.getString(resId);
    }

    /**
     * Example: for AllowScreenshots a value in developer.json wins, then the BundleManager
     * bundle's, then the resource named AllowScreenshots; null when none has it.
     */
    public String getString(String key) {
        String devBundleValue = readDeveloperParameter(key);
        if (devBundleValue != null)
            return devBundleValue;
        MobileProductInstanceBundle apiBundle = bundleManager.getBundle();
        if (apiBundle != null) {
            String result = apiBundle.getParameter(key);
            if (result != null)
                return result;
        }
        return getStringResource(MobileBenefits.getAppContext(), key);
    }

    public boolean getBoolean(String key) {
        String result = getString(key);
        if (result == null) return false;
        // parseBoolean is true only for "true" in any letter case, so "yes", "1" or a missing
        // value all read as false.
        return Boolean.parseBoolean(result);
    }

    public int getInt(String key) {
        String result = getString(key);
        try {
            // A missing value makes parseInt throw on null, and a non-integer such as "15.5" or
            // one out of int range throws too, so both return 0; "15" gives 15.
            return Integer.parseInt(result);
        } catch (Exception ex) { return 0; }
    }

    public long getLong(String key) {
        String result = getString(key);
        try {
            // Same rules as getInt, within long range.
            return Long.parseLong(result);
        } catch (Exception ex) { return 0; }
    }
}
