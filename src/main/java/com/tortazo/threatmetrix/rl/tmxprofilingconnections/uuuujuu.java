/*
 * Wraps a default JSSE SSLSocketFactory. Every socket created through any of the five createSocket
 * forms is passed through p0070pp0070pp, which limits an SSL socket to one protocol whose name is
 * built at run time. Cipher-suite queries go straight to the delegate. The constructor builds the
 * delegate from an SSLContext, and the static block sets the tag that is passed along when a
 * failure is reported. Each guarded method reads, and may write, shared public static counters;
 * with their starting values every guard test is false and nothing changes.
 */
package com.tortazo.threatmetrix.rl.tmxprofilingconnections;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class uuuujuu extends SSLSocketFactory {
    /**
     * These counters feed only the guard branches. The first two start at 1 and 2,
     * fff0066f00660066 is set to 69 by the static block, and f0066ff006600660066 keeps its default
     * of 0.
     */
    public static int f0066f0066f00660066 = 1;
    public static int ff00660066f00660066 = 2;
    public static int fff0066f00660066;
    public static int f0066ff006600660066;
    private static final String vvv0076007600760076;
    /**
     * Delegate from the default-initialised SSLContext; every socket and cipher-suite call goes to
     * it.
     */
    private SSLSocketFactory v0076v0076007600760076;

    public uuuujuu() {
        try {
            // The context's protocol name is built at run time by ujuuuju.p007000700070pp0070 from
            // the characters computed here.
            SSLContext context = SSLContext.getInstance(ujuuuju.p007000700070pp0070("",
                    (char) (ujjujuu.ppp0070p0070p() ^ 0xe59becea), (char) (ujujjuu.p007000700070p0070p() ^ 0x3921cab2),
                    (char) (ujjujuu.ppp0070p0070p() ^ 0xe59bec55)));
            context.init(
                    null, // ignore KeyManager[]
                    null, // ignore TrustManager[] (== default trust managers)
                    null  // ignore SecureRandom (== default source of randomness)
            );
            v0076v0076007600760076 = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // On failure the class tag and a built message are handed to
            // ujjuuuu.ujjuuuu$uuujuuu.d0064d00640064dd. The delegate field is then left null, so
            // later calls that use it throw NullPointerException.
            ujjuuuu.ujjuuuu$uuujuuu.d0064d00640064dd(vvv0076007600760076,
                    ujuuuju.p0070p0070pp0070("",
                    (char) (uuujjuu.pp00700070p0070p() ^ 0x2af05be1), (char) (ujjujuu.ppp0070p0070p() ^ 0xe59bec51)));
        }
    }

    // Restricts SSL sockets to a single enabled protocol
    private Socket p0070pp0070pp(Socket socket) {
        boolean isSslSocket = socket instanceof SSLSocket;
        int guard = fff0066f00660066;
        // With fff0066f00660066 at 69 and the method returning 1, 69 * 70 % 2 is 0. A value times
        // its successor is even, and int overflow keeps that, so the branch is skipped.
        if (guard * (ff0066f006600660066() + guard) % ff00660066f00660066 != 0) {
            fff0066f00660066 = 92;
            f0066ff006600660066 = f006600660066f00660066();
        }
        // A non-SSL socket is returned unchanged.
        if (isSslSocket) {
            try {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{ujuuuju.p0070p0070pp0070("",
                        (char) (uuujjuu.pp00700070p0070p() ^ 0x2af05ba4),
                        (char) (uuujjuu.pp00700070p0070p() ^ 0x2af05b1a))});
            } catch (IllegalArgumentException e) {
                // setEnabledProtocols rejects an unsupported protocol name with
                // IllegalArgumentException; that is reported here and the socket is still returned
                // with its default protocols.
                ujjuuuu.ujjuuuu$uuujuuu.dd0064d00640064d(vvv0076007600760076,
                        ujuuuju.p007000700070pp0070("",
                        (char) (uujujuu.ppppp0070p() ^ 0x9a5d8554), (char) (uuujjuu.pp00700070p0070p() ^ 0x2af05bac),
                        (char) (ujujjuu.p007000700070p0070p() ^ 0x3921cadb)));
            }
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) {
        try {
            int guard = fff0066f00660066;
            // With the counters at 69 and 1, 69 * 70 % 2 is 0, so the branch is skipped.
            if (guard * (f0066f0066f00660066 + guard) % ff00660066f00660066 != 0) {
                fff0066f00660066 = 70;
                f0066ff006600660066 = f006600660066f00660066();
            }
            Socket object;
            try {
                object = v0076v0076007600760076.createSocket(host, port);
            } catch (Exception e) {
                throw e;
            }
            try {
                return p0070pp0070pp(
                        object);
            } catch (Exception e) {
                throw e;
            }
        } catch (Throwable thrown) {
            // Any failure, including the delegate's IOException, reaches the caller unchanged and
            // unwrapped despite the missing throws clause. The throw keyword is there for the
            // compiler, since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        SocketFactory socketFactory = this.v0076v0076007600760076;
        int guard = fff0066f00660066;
        // (1 + 69) * 69 % 2 is 0, which equals f0066ff006600660066 at its default 0, so the branch
        // is skipped.
        if ((f0066f0066f00660066 + guard) * guard % ff00660066f00660066 != f0066ff006600660066) {
            fff0066f00660066 = f006600660066f00660066();
            f0066ff006600660066 = 53;
        }
        return p0070pp0070pp(socketFactory.createSocket(
                host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // Has no guard and only delegates and filters.
        return p0070pp0070pp(v0076v0076007600760076.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        SocketFactory socketFactory = this.v0076v0076007600760076;
        // The two methods return 1 and 2, so (69 + 1) * 69 % 2 gives 0, matching the 0 in
        // f0066ff006600660066, and the branch is skipped.
        if ((fff0066f00660066 + ff0066f006600660066()) * fff0066f00660066 % ffff006600660066() != f0066ff006600660066) {
            fff0066f00660066 = f006600660066f00660066();
            f0066ff006600660066 = f006600660066f00660066();
        }
        return p0070pp0070pp(socketFactory.createSocket(
                address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        SSLSocketFactory sslSocketFactory = this.v0076v0076007600760076;
        int guard = fff0066f00660066;
        // Same test as the four-argument host form; with the starting values it is false.
        if ((f0066f0066f00660066 + guard) * guard % ff00660066f00660066 != f0066ff006600660066) {
            fff0066f00660066 = 63;
            f0066ff006600660066 = f006600660066f00660066();
        }
        return p0070pp0070pp(sslSocketFactory.createSocket(
                s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        SSLSocketFactory sslSocketFactory = this.v0076v0076007600760076;
        int guard = fff0066f00660066;
        // This branch could change f0066f0066f00660066, which the other guards read. With the
        // starting values it is never entered.
        if (guard * (f0066f0066f00660066 + guard) % ff00660066f00660066 != 0) {
            fff0066f00660066 = f006600660066f00660066();
            f0066f0066f00660066 = 35;
        }
        return sslSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        int guard = fff0066f00660066;
        // ffff006600660066() returns 2, so this is the same parity test and is false.
        if (guard * (f0066f0066f00660066 + guard) % ffff006600660066() != 0) {
            fff0066f00660066 = 16;
            f0066f0066f00660066 = 87;
        }
        return v0076v0076007600760076.getSupportedCipherSuites();
    }

    static {
        // Must run before the guard below, which would otherwise read the counter's default of 0.
        fff0066f00660066 = 69;
        // The tag derived from this class by ujjuuuu.dd0064ddd0064 is passed as the first argument
        // of each failure report.
        String simpleName = ujjuuuu.dd0064ddd0064(uuuujuu.class);
        int guard = fff0066f00660066;
        if (guard * (f0066f0066f00660066 + guard) % ff00660066f00660066 != 0) {
            fff0066f00660066 = f006600660066f00660066();
            f0066ff006600660066 = f006600660066f00660066();
        }
        // The final tag is assigned exactly once, at the end of the static block.
        vvv0076007600760076 = simpleName;
    }

    /**
     * Fixed values 97, 1 and 2, used only by the guard expressions and their assignments.
     */
    public static int f006600660066f00660066() {
        return 97;
    }

    public static int ff0066f006600660066() {
        return 1;
    }

    public static int ffff006600660066() {
        return 2;
    }

    // Throws any exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler sees no checked
        // exception. The cast is erased at run time, so the original throwable is thrown as it is.
        throw (T) thrown;
    }
}
