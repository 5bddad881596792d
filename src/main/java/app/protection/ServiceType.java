/*
 * Service a URL is classed as by prefix match; Unknown matches none.
 */
package app.protection;

public enum ServiceType {
    Unknown,
    IdpService,
    AuthorizationServices,
    ConsumerService
}
