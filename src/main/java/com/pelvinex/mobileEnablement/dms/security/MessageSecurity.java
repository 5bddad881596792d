package com.pelvinex.mobileEnablement.dms.security;

import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken;
import com.pelvinex.mobileEnablement.dms.model.AuthenticatedMessage;

/** Interface implemented by message processors for application level message security. */
public interface MessageSecurity {
    /**
     * Apply message level authentication to the given authenticatable message
     *
     * @param message the message builder to which the authentication information is applied
     */
    void applyAuthentication(AuthenticatedMessage.Builder message);

    /**
     * Encrypt the String payload and return as an encrypted String payload.
     *
     * @param payload the String to encrypt
     * @return the encrypted String.
     */
    String encrypt(String payload);

    /**
     * Decrypt the given ciphered String payload in to String payload.
     *
     * @param cipherText the ciphered String payload
     * @return the decrypted String.
     */
    String decrypt(String cipherText);

    /**
     * Sign the given message String and return the signature String of the given message.
     *
     * @param content the string content to sign.
     * @return the signature String for given content String.
     */
    String sign(String content);

    /**
     * get the session key holding object
     *
     * @return the session key
     */
    ExpiringToken getSession();

    /** set the session key holding object
     * @param ephemeralToken the ephemeral token with the server
     */
    void restoreSession(ExpiringToken ephemeralToken);
}
