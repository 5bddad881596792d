/*
 * Holds a cipher-suite value and the server certificate array that HttpTransport collects from
 * HTTPS connections and passes into HttpResponse.create. equals compares the cipher suites and
 * then the certificate arrays by content through Arrays.equals, and hashCode combines the
 * cipherSuite hash with Arrays.hashCode of the certificates. Both methods also write the static
 * stateA and stateB counters, so even reading a TlsInfo through equals or hashCode modifies shared
 * static fields.
 */
package app.tango.internal;

import java.security.cert.Certificate;
import java.util.Arrays;

public final class TlsInfo {
    // Counters that only feed the opaque branch conditions below.
    private static int stateA = 1;
    private static int stateB;

    public final com.welrorel.protection.functional.isSubclassErrorHandlingOn<String> cipherSuite;
    /**
     * Stored as given without copying, so later changes to the passed array show in this object
     * and in its equals and hashCode.
     */
    public final Certificate[] certificates;

    public TlsInfo(com.welrorel.protection.functional.isSubclassErrorHandlingOn<String> cipherSuite,
            Certificate[] certificates) {
        this.cipherSuite = cipherSuite;
        this.certificates = certificates;
    }

    @Override
    public final boolean equals(Object obj) {
        int state = stateB;
        boolean trueValue = true;
        int i = (state ^ 0x6a) + ((state & 0x6a) << 1);
        int i1 = ((i | 0xffffffff) << 1) - ~i;
        int i2 = i1 % 128;
        stateA = i2;
        int i3 = i1 % 2;
        // The same reference leads straight to the true result at the end of the method without
        // looking at either field.
        if ((this == obj ? 54 : 60) != 54) {
            if ((obj != null ? 13 : 94) != 94) {
                int i4 = state & 0x45;
                int i5 = -(-(state ^ 0x45 | i4));
                int i6 = (i4 & i5) + (i5 | i4);
                stateA = i6 % 128;
                if ((i6 % 2 == 0 ? 26 : 51) != 51) {
                    obj.getClass();
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                Class otherClass = obj.getClass();
                // Only an argument whose class is exactly TlsInfo gets its fields compared; since
                // TlsInfo is final, no subclass can reach the comparison.
                if ((TlsInfo.class != otherClass ? 1 : 0) != 1) {
                    TlsInfo other = (TlsInfo) obj;
                    if ((!cipherSuite.equals(other.cipherSuite) ? 50 : 95) != 50) {
                        // With equal cipher suites the result is Arrays.equals on the certificate
                        // arrays, which compares them element by element with each Certificate's
                        // equals, so two null arrays also count as equal.
                        boolean equals = Arrays.equals(certificates, other.certificates);
                        int i7 = stateB + 53;
                        stateA = i7 % 128;
                        int i8 = i7 % 2;
                        return equals;
                    }
                    int state1 = stateB;
                    int i7 = state1 & 0x67;
                    int i8 = (state1 | 0x67) & ~i7;
                    int i9 = i7 << 1;
                    int i10 = (i8 ^ i9) + ((i8 & i9) << 1);
                    stateA = i10 % 128;
                    return (i10 % 2 == 0 ? 81 : 78) == 78 ? false : trueValue;
                }
            }
            int i4 = stateA;
            int i5 = ((i4 ^ 0x71 | i4 & 0x71) << 1) - (~i4 & 0x71 | i4 & ~0x71);
            stateB = i5 % 128;
            if (i5 % 2 == 0 ? false : trueValue) {
                try {
                    int i6 = 93 / 0;
                    return false;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return false;
        }
        i2 += 39;
        int i4 = i2 - 1;
        int i5 = (i4 & ~0) + (i4 | 0xffffffff);
        int i6 = i5 % 128;
        stateB = i6;
        int i7 = i5 % 2;
        int i8 = (i6 & 0x17) - ~(i6 | 0x17) - 1;
        stateA = i8 % 128;
        int i9 = i8 % 2;
        return true;
    }

    @Override
    public final int hashCode() {
        int i = stateA;
        int i1 = (i & 0x79) + (i | 0x79);
        stateB = i1 % 128;
        int i2;
        if ((i1 % 2 != 0 ? 0 : 1) != 0) {
            // This branch computes 31 times the cipherSuite hash plus Arrays.hashCode of the
            // certificates: the bitwise steps below reduce to i3 + i4, so hashes 2 and 5 give 62 +
            // 5 = 67.
            int i3 = cipherSuite.hashCode() * 31;
            int i4 = -(-Arrays.hashCode(certificates));
            int i5 = i3 & i4;
            int i6 = -(-(i3 ^ i4 | i5));
            i2 = (i5 ^ i6) + ((i6 & i5) << 1);
        } else {
            i2 = cipherSuite.hashCode() >> 33 << Arrays.hashCode(certificates);
        }
        return i2;
    }
}
