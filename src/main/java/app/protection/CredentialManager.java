package app.protection;

import android.content.Context;
import android.net.Uri;

import com.belsavik.mobilebenefits.MobileBenefits;

import java.util.HashMap;

import app.appauth.AppAuthClient;
import app.auth.ServiceEndpoint;
import app.session.AnalyticsManager2;
import app.util.ResourceStrings;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

/**
 * Singleton class to access service endpoints/credentials - switches between
 * app auth and cached endpoints based on SettingsManager.getInstance().getBoolean(appAuthEnabledKey)
 */
public class CredentialManager {
    private static CredentialManager instance = null;

    /**
     * Only the set methods fill this; entries last until clearCache.
     */
    private final HashMap<ServiceType, ServiceEndpoint> cache = new HashMap<>();

    public interface CredentialCallback {
        void onResult(String endpointUri, boolean hasErrorOccurred);
    }
    public interface ServiceCallback {
        void onResult(ServiceEndpoint endpoint, boolean hasErrorOccurred);
    }

    private CredentialManager() {}

    private AnalyticsManager2 getAppSettings() {
        return ((MobileBenefits)MobileBenefits.getAppContext()).analyticsManager;
    }

    /**
     * On a miss, IdP and consumer endpoints are rebuilt from AppInitializer on every call without
     * being cached; other types give null.
     */
    private ServiceEndpoint getCachedEndpoint(Context context, ServiceType serviceType) {
        ServiceEndpoint endpoint = cache.get(serviceType);
        if (endpoint != null)
            return endpoint;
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
     * Matching is by string prefix, checked as IdP, authorization services, consumer; a URI under
     * several bases takes the first. Bases that are not configured are skipped.
     */
    public static ServiceType getServiceTypeForUri(Context context, String uri) {
        Uri consumerUri = ResourceStrings.getIdpServiceUri(context);
        if (uri == null)
            return ServiceType.Unknown;
        else if (consumerUri != null && uri.startsWith(consumerUri.toString()))
            return ServiceType.IdpService;
        else if (ResourceStrings.getAuthorizationServicesUri(context) != null && uri.startsWith(ResourceStrings.getAuthorizationServicesUri(context).toString()))
            return ServiceType.AuthorizationServices;
        else if (ResourceStrings.getConsumerServiceUri(context) != null && uri.startsWith(ResourceStrings.getConsumerServiceUri(context).toString()))
            return ServiceType.ConsumerService;
        else
            return ServiceType.Unknown;
    }

    /**
     * A is forwarded and B is unused. Any exception reports (null, true) without detail.
     */
    private static void onAuthResult(AuthorizationService authService, CredentialCallback callback, String A, String B, AuthorizationException ex) {
        authService.c();
        if (ex != null) {
            callback.onResult(null, true);
            return;
        }
        callback.onResult(A, false);
    }

    private static void onAuthResultEndpoint(AuthorizationService authService, ServiceCallback callback, String A, String B, AuthorizationException ex) {
        authService.c();
        if (ex != null) {
            callback.onResult(null, true);
            return;
        }
        callback.onResult(ServiceEndpoint.forAppAuth(A), false);
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * With app auth on, the value comes from the auth state with no refresh; otherwise from the
     * cache or persisted URI.
     */
    public String getConsumerServiceUri(Context context) {
        if (SettingsManager.getInstance().getBoolean(SettingsManager.appAuthEnabledKey)) {
            return getAppSettings().getAuthState().g();
        } else {
            return getCachedEndpoint(context, ServiceType.ConsumerService).uri;
        }
    }

    public ServiceEndpoint getEndpointForUri(Context context, String uri) {
        ServiceType serviceType = getServiceTypeForUri(context, uri);
        return getCachedEndpoint(context, serviceType);
    }

    /**
     * Without app auth the callback runs before this method returns; with app auth it runs later.
     */
    public void fetchConsumerServiceUri(Context context, CredentialCallback callback) {
        if (SettingsManager.getInstance().getBoolean(SettingsManager.appAuthEnabledKey)) {
            AuthorizationService authService = AppAuthClient.createAuthorizationService(context, null);
            getAppSettings().getAuthState().u(authService,
                    (A, B, ex) -> onAuthResult(authService, callback, A, B, ex)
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
            // With app auth only the consumer service can be resolved; other types report an error
            // without contacting the service.
            if (serviceType != ServiceType.ConsumerService) {
                callback.onResult(null, true);
                return;
            }
            AuthorizationService authService = AppAuthClient.createAuthorizationService(context, null);
            getAppSettings().getAuthState().u(authService,
                    (A, B, ex) -> onAuthResultEndpoint(authService, callback, A, B, ex)
            );
        } else {
            // Types with no cached or persisted endpoint, Unknown included, report an error.
            ServiceEndpoint endpoint = getCachedEndpoint(context, serviceType);
            if (endpoint == null) {
                callback.onResult(null, true);
                return;
            }
            callback.onResult(endpoint, false);
        }
    }

    /**
     * This setter and setIdpService persist and cache. The other setters only cache, so after
     * clearCache lookups fall back to the persisted URI.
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
        // Combines the persisted IdP base URI with the tenant.
        ServiceEndpoint endpoint = ServiceEndpoint.forIdpServiceTenant(AppInitializer.getInstance(ctx).getIdpServiceBaseUri(), tenant);
        cache.put(ServiceType.IdpService, endpoint);
    }

    public void setIdpServiceWithName(String uri, String tenant) {
        ServiceEndpoint endpoint = ServiceEndpoint.forIdpServiceWithName(uri, tenant);
        cache.put(ServiceType.IdpService, endpoint);
    }
}
