/*
 * Gives network code the service endpoints, access tokens and request headers it needs, choosing
 * the source by the app-auth setting on each call. With app auth on, tokens come from the auth
 * state on the analytics manager, refreshed through AppAuth's performActionWithFreshTokens with a
 * new AuthorizationService that the result handler disposes. With it off, endpoints come from an
 * in-memory cache filled by the set methods, falling back to AppInitializer, and the access token
 * comes from AppInitializer. Sign-in secrets stay in fields until setIdpToken or clear drops them,
 * and buildRequestHeaders turns what is held at call time into headers.
 */
package app.protection;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.belsavik.mobilebenefits.MobileBenefits;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.appauth.AppAuthClient;
import app.auth.ServiceEndpoint;
import analytics.AnalyticsManager2;
import app.util.ResourceStrings;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import network.RequestHeaders;

/**
 * Singleton class to access service endpoints/credentials - switches between
 * app auth and cached endpoints based on SettingsManager.getInstance().getBoolean(appAuthEnabledKey)
 */
public class CredentialManager {
    private static CredentialManager instance = null;

    /**
     * Endpoints set during this run, keyed by service type; an entry here wins over the
     * AppInitializer value, and clearCache empties it so lookups fall back again.
     */
    private final HashMap<ServiceType, ServiceEndpoint> cache = new HashMap<>();

    public interface CredentialCallback {
        void onResult(String endpointUri, boolean hasErrorOccurred);
    }
    public interface ServiceCallback {
        void onResult(ServiceEndpoint endpoint, boolean hasErrorOccurred);
    }

    /**
     * What the user signed in with, kept in memory only until the login has given an IdP token
     * (setIdpToken drops them).
     */
    private String username;
    private String password;
    private String passcode;
    private String fingerprintCredential;
    private String idpToken;

    private CredentialManager() {}

    /**
     * The auth state lives on the application's analytics manager, so this cast needs the
     * application context to be a MobileBenefits.
     */
    private AnalyticsManager2 getAuthStateHolder() {
        return ((MobileBenefits)MobileBenefits.getAppContext()).analyticsManager;
    }

    private ServiceEndpoint getCachedEndpoint(Context context, ServiceType serviceType) {
        ServiceEndpoint endpoint = cache.get(serviceType);
        if (endpoint != null)
            return endpoint;
        // Only IdP and consumer types have a fallback built from AppInitializer's saved URIs; an
        // AuthorizationServices type never set, or Unknown, returns null.
        switch (serviceType) {
            case IdpService:
                return ServiceEndpoint.forIdpService(AppInitializer.getInstance(context).getIdpServiceUri());
            case ConsumerService:
                return ServiceEndpoint.forConsumerService(AppInitializer.getInstance(context).getConsumerServiceUri());
        }
        return endpoint;
    }

    public static CredentialManager getInstance() {
        if (instance == null)
            instance = new CredentialManager();
        return instance;
    }

    /**
     * Matches by string prefix against the resource URIs in a fixed order, IdP, then authorization
     * services, then consumer, so the first match wins; a null resource URI skips to the next
     * test. Example: if the consumer URI begins with the IdP URI, a consumer address is classed as
     * IdpService.
     */
    public static ServiceType getServiceTypeForUri(Context context, String uri) {
        Uri idpUri = ResourceStrings.getIdpServiceUri(context);
        if (uri == null)
            return ServiceType.Unknown;
        else if (idpUri != null && uri.startsWith(idpUri.toString()))
            return ServiceType.IdpService;
        else if (ResourceStrings.getAuthorizationServicesUri(context) != null && uri.startsWith(ResourceStrings.getAuthorizationServicesUri(context).toString()))
            return ServiceType.AuthorizationServices;
        else if (ResourceStrings.getConsumerServiceUri(context) != null && uri.startsWith(ResourceStrings.getConsumerServiceUri(context).toString()))
            return ServiceType.ConsumerService;
        else
            return ServiceType.Unknown;
    }

    /**
     * The access token is forwarded and the ID token is unused. Any exception reports (null, true) without detail.
     */
    private static void onAuthResult(AuthorizationService authService, CredentialCallback callback, String accessToken, String idToken, AuthorizationException ex) {
        authService.dispose();
        if (ex != null) {
            callback.onResult(null, true);
            return;
        }
        callback.onResult(accessToken, false);
    }

    /**
     * Same as onAuthResult but wraps the fresh access token in an app-auth endpoint; the service
     * is disposed first so both outcomes release it.
     */
    private static void onAuthResultEndpoint(AuthorizationService authService, ServiceCallback callback, String accessToken, String idToken, AuthorizationException ex) {
        authService.dispose();
        if (ex != null) {
            callback.onResult(null, true);
            return;
        }
        callback.onResult(ServiceEndpoint.forAppAuth(accessToken), false);
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * With app auth this returns the auth state's current access token as held, with no refresh,
     * instead of a URI; fetchConsumerServiceUri gives a fresh one.
     */
    public String getConsumerServiceUri(Context context) {
        if (SettingsManager.getInstance().getBoolean(SettingsManager.appAuthEnabledKey)) {
            return getAuthStateHolder().getAuthState().getAccessToken();
        } else {
            return getCachedEndpoint(context, ServiceType.ConsumerService).uri;
        }
    }

    public ServiceEndpoint getEndpointForUri(Context context, String uri) {
        ServiceType serviceType = getServiceTypeForUri(context, uri);
        return getCachedEndpoint(context, serviceType);
    }

    /**
     * Asynchronous with app auth: the callback runs once AppAuth has a fresh token or fails.
     * Otherwise the callback runs before this returns, with an error only when no consumer URI is
     * known.
     */
    public void fetchConsumerServiceUri(Context context, CredentialCallback callback) {
        if (SettingsManager.getInstance().getBoolean(SettingsManager.appAuthEnabledKey)) {
            AuthorizationService authService = AppAuthClient.createAuthorizationService(context, null);
            getAuthStateHolder().getAuthState().performActionWithFreshTokens(authService,
                    (accessToken, idToken, ex) -> onAuthResult(authService, callback, accessToken, idToken, ex)
            );
        } else {
            String consumerServiceUri = getConsumerServiceUri(context);
            if (consumerServiceUri == null) {
                callback.onResult(null, true);
                return;
            }
            callback.onResult(consumerServiceUri, false);
        }
    }

    public void fetchEndpointForUri(Context context, String uri, ServiceCallback callback) {
        ServiceType serviceType = getServiceTypeForUri(context, uri);
        if (SettingsManager.getInstance().getBoolean(SettingsManager.appAuthEnabledKey)) {
            // Under app auth only the consumer service has a token-based endpoint; any other type
            // fails at once without creating an AuthorizationService.
            if (serviceType != ServiceType.ConsumerService) {
                callback.onResult(null, true);
                return;
            }
            AuthorizationService authService = AppAuthClient.createAuthorizationService(context, null);
            getAuthStateHolder().getAuthState().performActionWithFreshTokens(authService,
                    (accessToken, idToken, ex) -> onAuthResultEndpoint(authService, callback, accessToken, idToken, ex)
            );
        } else {
            // Null here means an Unknown uri or an authorization-services endpoint never set
            // through setAuthorizationService.
            ServiceEndpoint endpoint = getCachedEndpoint(context, serviceType);
            if (endpoint == null) {
                callback.onResult(null, true);
                return;
            }
            callback.onResult(endpoint, false);
        }
    }

    /**
     * Writes the URI to AppInitializer, whose getter is the fallback getCachedEndpoint uses, as
     * well as caching it; setIdpServiceUri, setAuthorizationService and the tenant setters below
     * only cache.
     */
    public void setConsumerService(Context context, String uri) {
        AppInitializer.getInstance(context).setConsumerServiceUri(uri);
        ServiceEndpoint endpoint = ServiceEndpoint.forConsumerService(uri);
        cache.put(ServiceType.ConsumerService, endpoint);
    }

    public void setIdpService(Context context, String uri) {
        AppInitializer.getInstance(context).setIdpServiceUri(uri);
        ServiceEndpoint endpoint = ServiceEndpoint.forIdpService(uri);
        cache.put(ServiceType.IdpService, endpoint);
    }

    public void setIdpServiceUri(String uri) {
        ServiceEndpoint endpoint = ServiceEndpoint.forIdpServiceUri(uri);
        cache.put(ServiceType.IdpService, endpoint);
    }

    public void setAuthorizationService(String uri) {
        ServiceEndpoint endpoint = ServiceEndpoint.forAuthorizationServices(uri);
        cache.put(ServiceType.AuthorizationServices, endpoint);
    }

    public void setIdpServiceFromTenant(String tenant) {
        Context ctx = MobileBenefits.getAppContext();
        // Builds the IdP endpoint from AppInitializer's IdP base URI and the tenant, using the
        // application context since no context is passed in.
        ServiceEndpoint endpoint = ServiceEndpoint.forIdpServiceTenant(AppInitializer.getInstance(ctx).getIdpServiceBaseUri(), tenant);
        cache.put(ServiceType.IdpService, endpoint);
    }

    public void setIdpServiceWithName(String uri, String tenant) {
        ServiceEndpoint endpoint = ServiceEndpoint.forIdpServiceWithName(uri, tenant);
        cache.put(ServiceType.IdpService, endpoint);
    }

    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setFingerprintCredential(String credential) {
        this.fingerprintCredential = credential;
    }

    /** The login has given its IdP token: the secrets it was got with are no longer kept. */
    public void setIdpToken(String token) {
        this.idpToken = token;
        username = null;
        password = null;
        passcode = null;
        fingerprintCredential = null;
    }

    /** The consumer session is open: its id goes with every later call (session-id). */
    public void startSession(Context context, String sessionData) {
        AppInitializer.getInstance(context).setSessionId(sessionData);
    }

    /** The token of an elevated login, sent as the session's access token from now on. */
    public void saveElevatedToken(Context context, String token) {
        AppInitializer.getInstance(context).setAccessToken(token);
    }

    /** Forgets what the user signed in with and the session. */
    public void clear() {
        username = null;
        password = null;
        passcode = null;
        fingerprintCredential = null;
        idpToken = null;
        // Also clears the session id and access token saved in AppInitializer; the endpoint cache
        // and the app-auth state are not touched.
        Context context = MobileBenefits.getAppContext();
        AppInitializer.getInstance(context).setSessionId(null);
        AppInitializer.getInstance(context).setAccessToken(null);
    }

    /**
     * With app auth, the access token comes fresh from the auth state; otherwise it is the saved
     * (elevated) token, null when there is none.
     */
    public void requestAccessToken(Context context, CredentialCallback callback) {
        // With app auth this goes through fetchConsumerServiceUri, whose callback gets the fresh
        // access token, so the result may arrive after this returns.
        if (SettingsManager.getInstance().getBoolean(SettingsManager.appAuthEnabledKey)) {
            fetchConsumerServiceUri(context, callback);
        } else {
            callback.onResult(AppInitializer.getInstance(context).getAccessToken(), false);
        }
    }

    /**
     * The headers of a call to url: the default headers, and for the app's own services what the
     * user signed in with (user name and password, passcode with this device's stored credential,
     * fingerprint token), the IdP token, the session id and the access token. A url of no known
     * service gets the default headers only.
     */
    public RequestHeaders buildRequestHeaders(Context context, String url) {
        RequestHeaders headers = RequestHeaders.getDefaultHeaders(context);
        // Checked first so that credentials and tokens go only to URLs under one of the configured
        // service URIs.
        if (getServiceTypeForUri(context, url) == ServiceType.Unknown)
            return headers;
        AppInitializer appInitializer = AppInitializer.getInstance(context);
        // With app auth the access token is the sign-in service's, kept in the auth state.
        String accessToken = SettingsManager.getInstance().getBoolean(SettingsManager.appAuthEnabledKey)
                ? getAuthStateHolder().getAuthState().getAccessToken() : appInitializer.getAccessToken();
        // User name and password take precedence over the access token. Example: user "a",
        // password "b" gives "Basic YTpi", the Base64 of "a:b"; NO_WRAP keeps the value on one
        // line, as a header needs.
        if (username != null && password != null)
            headers.put("Authorization", "Basic " + Base64.encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        else if (accessToken != null)
            headers.put("Authorization", RequestHeaders.getAuthorizationHeader(accessToken));
        // The passcode goes with the device key and, when one is stored, the device's encrypted
        // credential in Base64; key and credential are read from the settings on each call.
        if (passcode != null) {
            byte[] credential = AppInitializer.getSettings(context).getEncryptedCredential();
            headers.put("passcode", passcode);
            headers.put("device-key", AppInitializer.getSettings(context).getDeviceKey());
            if (credential != null)
                headers.put("device-credential", Base64.encodeToString(credential, Base64.NO_WRAP));
        }
        // Fingerprint and IdP tokens are added only when set; setIdpToken nulls the fingerprint
        // token, so after it only the IdP token is sent until a new fingerprint token is set.
        if (fingerprintCredential != null)
            headers.put("fingerprint-token", fingerprintCredential);
        if (idpToken != null)
            headers.put("idp-token", idpToken);
        if (appInitializer.getSessionId() != null)
            headers.put("session-id", appInitializer.getSessionId());
        return headers;
    }
}
