/*
 * Stateless singleton that maps an algorithm name, which must be a String, to a new MessageDigest
 * from MessageDigest.getInstance.
 */
package app.tango.protection;

import java.security.MessageDigest;

final class DigestLookup implements com.welrorel.protection.functional.lambda$protection$4 {
    public static final DigestLookup INSTANCE = new DigestLookup();

    public DigestLookup() {}

    @Override
    public final Object BuildConfig(Object algorithm) {
        try {
            return MessageDigest.getInstance((String) algorithm);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows the throwable, such as NoSuchAlgorithmException, unchanged and unwrapped, even when
     * it is checked.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
