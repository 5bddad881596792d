package app.auth;

import android.net.Uri;

import app.protection.ServiceType;

/**
 * One service the app calls and the address CredentialManager keeps for it: the service type and
 * its uri. With app auth, the consumer service's value comes from the auth state (forAppAuth).
 * name is the tenant an IdP address was made for, else null.
 */
public class ServiceEndpoint {
    public final ServiceType type;
    public final String uri;
    public final String name;

    private ServiceEndpoint(ServiceType type, String uri, String name) {
        this.type = type;
        this.uri = uri;
        this.name = name;
    }

    /** Null when no address is known, so callers see a miss rather than an empty endpoint. */
    private static ServiceEndpoint of(ServiceType type, String uri, String name) {
        return uri == null ? null : new ServiceEndpoint(type, uri, name);
    }

    public static ServiceEndpoint forIdpService(String uri) {
        return of(ServiceType.IdpService, uri, null);
    }

    public static ServiceEndpoint forIdpServiceUri(String uri) {
        return of(ServiceType.IdpService, uri, null);
    }

    /** The IdP address of a tenant: the tenant as a path segment under the base address. */
    public static ServiceEndpoint forIdpServiceTenant(String baseUri, String tenant) {
        if (baseUri == null || tenant == null)
            return of(ServiceType.IdpService, baseUri, tenant);
        return of(ServiceType.IdpService, Uri.parse(baseUri).buildUpon().appendPath(tenant).build().toString(), tenant);
    }

    public static ServiceEndpoint forIdpServiceWithName(String uri, String tenant) {
        return of(ServiceType.IdpService, uri, tenant);
    }

    public static ServiceEndpoint forAuthorizationServices(String uri) {
        return of(ServiceType.AuthorizationServices, uri, null);
    }

    public static ServiceEndpoint forConsumerService(String uri) {
        return of(ServiceType.ConsumerService, uri, null);
    }

    public static ServiceEndpoint forAppAuth(String uri) {
        return of(ServiceType.ConsumerService, uri, null);
    }
}
