package app.auth;

/**
 * The credential a product instance logs in with, named as the CredentialType setting spells it.
 */
public enum AuthenticationType {
    UsernamePassword,
    TicketPin,
    RsaIdpNative
}
