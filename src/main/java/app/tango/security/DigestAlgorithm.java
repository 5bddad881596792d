package app.tango.security;

import java.security.MessageDigest;

/**
 * A digest algorithm: each newDigest call returns a fresh MessageDigest.
 */
public interface DigestAlgorithm {
    MessageDigest newDigest();
}
