/*
 * Wraps a Certificate and, when protection() is called, returns its encoded bytes.
 */
package app.tango.security;

import java.security.cert.Certificate;

final class EncodedCertificateSupplier implements com.welrorel.protection.functional.lambda$protection$0 {
    private final Certificate certificate;

    public EncodedCertificateSupplier(Certificate certificate) {
        this.certificate = certificate;
    }

    @Override
    public final Object protection() {
        try {
            return this.certificate.getEncoded();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
