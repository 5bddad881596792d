/*
 * Sends an HttpRequest over HttpURLConnection and returns an HttpResponse through a function
 * interface's BuildConfig method. Class initialization sets seed first, then builds the shared
 * DEFAULT with UrlConnectionOpener.INSTANCE as its opener, and getInstance returns that instance.
 * BuildConfig passes the request to fetch, which opens a connection for request.url through the
 * opener and hands it to execute. execute applies 75-second timeouts, sets method and headers,
 * writes any body, reads the input or error stream, records TLS details for HTTPS, and disconnects
 * on its normal and its failure path. Error messages come from decodeString, and checked failures
 * travel unchecked through sneakyThrow.
 */
package app.tango.internal;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

public final class HttpTransport implements com.welrorel.protection.functional.lambda$protection$4 {
    // Counters that only feed the opaque branch conditions.
    private static int decodeCounter;
    private static int decodeParity = 1;
    static int guardParity;
    /**
     * Constant assigned by initSeed during class initialization and passed, with each shifted
     * character, as the second int argument of the per-character method that decodeString calls
     * reflectively.
     */
    private static int seed;
    /**
     * Shared instance handed out by getInstance; it opens connections through
     * UrlConnectionOpener.INSTANCE, so every caller of getInstance shares one opener.
     */
    private static final com.welrorel.protection.functional.lambda$protection$4<HttpRequest, HttpResponse, IOException> DEFAULT;
    /**
     * Read timeout in milliseconds, 75 seconds converted once in the static initializer to 75000;
     * execute applies it to each connection before any request data is set.
     */
    private static final int READ_TIMEOUT_MS;
    /**
     * Connect timeout, also 75 seconds or 75000 ms, applied alongside the read timeout at the
     * start of execute.
     */
    private static final int CONNECT_TIMEOUT_MS;
    static int guardCounter;
    /**
     * Turns a request URL into an HttpURLConnection; fetch calls it once per request, and execute
     * then uses and disconnects the result.
     */
    private final com.welrorel.protection.functional.lambda$protection$4<URL, HttpURLConnection, IOException> connectionOpener;

    static {
        guardCounter = 1;
        // Runs before DEFAULT is built, so seed already holds its value when any later code
        // reaches decodeString.
        initSeed();
        DEFAULT = new HttpTransport(UrlConnectionOpener.INSTANCE);
        TimeUnit unit = TimeUnit.SECONDS;
        // TimeUnit.toMillis(75) yields the long 75000, which fits in an int for the timeout
        // setters.
        READ_TIMEOUT_MS = (int) unit.toMillis(75L);
        CONNECT_TIMEOUT_MS = (int) unit.toMillis(75L);
        int i = guardParity + 33;
        guardCounter = i % 128;
        int i1 = i % 2;
    }

    /**
     * Private, so the only instance created here is DEFAULT; the opener it receives is kept for
     * the life of that instance.
     */
    private HttpTransport(com.welrorel.protection.functional.lambda$protection$4<URL, HttpURLConnection, IOException> openTransform) {
        connectionOpener = openTransform;
    }

    // Decodes an obfuscated string and stores the result in refs[0].
    private static void decodeString(boolean reverse, String encoded, int length, int offset, int rotation, Object[] refs) {
        try {
            int i2 = decodeCounter + 55;
            decodeParity = i2 % 128;
            int i3 = i2 % 2;
            // A null encoded string leaves chars null; with length 0 the result is an empty
            // string, otherwise the first read throws a NullPointerException that sneakyThrow
            // passes on.
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            DecoderState cipher = new DecoderState();
            // The output always has exactly length characters, whatever the length of encoded.
            char[] result = new char[length];
            cipher.index = 0;
            // At each position the input char plus offset goes through a cached reflective method
            // together with seed, and the char it returns replaces the shifted one.
            while (true) {
                int pos = cipher.index;
                if (pos < length) {
                    char c = result[pos] = (char) (offset + (cipher.current = chars[pos]));
                    int i4 = seed;
                    Map<Integer, Object> map;
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = i4;
                        args[0] = (int) c;
                        map = ReflectionCache.METHODS;
                        // Methods are looked up once and cached in ReflectionCache.METHODS under
                        // fixed integer keys; later calls reuse the stored Method instead of
                        // loading the class again.
                        Object method = map.get(1739674367);
                        if (method == null) {
                            Class decoderClass = (Class) ReflectionCache.loadClass(Color.green(0) + 19,
                                    1255 - View.combineMeasuredStates(0, 0), (char) (android.os.Process.myTid() >> 22));
                            Class[] paramTypes = new Class[2];
                            paramTypes[1] = paramTypes[0] = int.class;
                            method = decoderClass.getMethod("", paramTypes);
                            map.put(1739674367, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Method.invoke wraps the target's own exception in an
                        // InvocationTargetException, so the cause is rethrown to surface the real
                        // failure; throwables without a cause, such as a failed lookup, pass
                        // through unchanged.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    result[pos] = charValue;
                    try {
                        Object[] args = new Object[2];
                        // The second cached method receives the cipher state in both argument
                        // slots; the loop depends on it to move cipher.index forward, since
                        // nothing else in this loop changes the index.
                        args[1] = cipher;
                        args[0] = cipher;
                        Object method = map.get(865700242);
                        if (method == null) {
                            float maxVolume = AudioTrack.getMaxVolume();
                            method = ((Class) ReflectionCache.loadClass(39
                                    - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                    (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 388,
                                    (char) (TextUtils.indexOf("", '0', 0) + 42354)))
                                    .getMethod("", Object.class, Object.class);
                            map.put(865700242, method);
                        }
                        ((Method) method).invoke(null, args);
                        // Returns to the top of the loop, which rereads cipher.index; the loop
                        // ends only once that index reaches length.
                        continue;
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                // Rotates left by rotation places: the first rotation chars move to the end and
                // the rest shift to the front, so abcde with rotation 2 becomes cdeab. Rotation
                // must not exceed length for the array copies to stay in bounds.
                if (rotation > 0) {
                    int i4 = decodeCounter + 33;
                    decodeParity = i4 % 128;
                    int i5 = i4 % 2;
                    cipher.rotation = rotation;
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    int tailLength = cipher.rotation;
                    System.arraycopy(copy, 0, result, length - tailLength, tailLength);
                    int headStart = cipher.rotation;
                    System.arraycopy(copy, headStart, result, 0, length - headStart);
                }
                // With reverse set the buffer is read back to front, so cdeab becomes baedc;
                // reverse false keeps the rotated order.
                if ((reverse ? 68 : 10) != 10) {
                    char[] reversed = new char[length];
                    cipher.index = 0;
                    while (true) {
                        int reversePos = cipher.index;
                        if ((reversePos < length ? 52 : 7) != 7) {
                            // Fills the new array from the mirrored position, so index 0 takes the
                            // last char and index length-1 takes the first.
                            reversed[reversePos] = result[length - reversePos - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = cipher;
                                args[0] = cipher;
                                Map<Integer, Object> map = ReflectionCache.METHODS;
                                Object method = map.get(865700242);
                                if (method == null) {
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    method = ((Class) ReflectionCache.loadClass((convertQuartSecToDecDegrees > 0.0
                                            ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 38,
                                            (android.os.Process.myTid() >> 22) + 388,
                                            (char) (42353 - Drawable.resolveOpacity(0, 0))))
                                            .getMethod("", Object.class, Object.class);
                                    map.put(865700242, method);
                                }
                                ((Method) method).invoke(null, args);
                                // As in the first loop, moving cipher.index forward is left to the
                                // cached method.
                                continue;
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        }
                        result = reversed;
                        break;
                    }
                }
                // The result goes into refs[0]; callers pass a one-slot array and read the string
                // back from it after the call.
                refs[0] = new String(result);
                return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The argument must be an HttpRequest; any other type fails the cast with a ClassCastException
     * before a connection is opened.
     */
    @Override
    public final Object BuildConfig(Object obj) throws IOException {
        int i = guardCounter + 13;
        guardParity = i % 128;
        int i1 = i % 2 != 0 ? 15 : 37;
        HttpResponse response = fetch((HttpRequest) obj);
        if (i1 != 37) {
            try {
                int i2 = 28 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return response;
    }

    static HttpURLConnection openConnection(URL url) {
        try {
            int i = guardCounter + 43;
            guardParity = i % 128;
            int i1 = i % 2;
            // url.openConnection returns a connection object without connecting yet; the cast
            // fails for schemes whose connection is not HTTP-based, and that failure, like an
            // IOException from opening, escapes unchecked through sneakyThrow.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int i2 = guardParity + 47;
            guardCounter = i2 % 128;
            int i3 = i2 % 2;
            return connection;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static com.welrorel.protection.functional.lambda$protection$4<HttpRequest, HttpResponse, IOException> getInstance() {
        int i = guardParity;
        int i1 = i + 83;
        guardCounter = i1 % 128;
        int i2 = i1 % 2;
        // Always the same DEFAULT instance, created once during class initialization.
        com.welrorel.protection.functional.lambda$protection$4<HttpRequest, HttpResponse, IOException> instance = DEFAULT;
        int i3 = i + 79;
        guardCounter = i3 % 128;
        int i4 = i3 % 2;
        return instance;
    }

    private HttpResponse fetch(HttpRequest request) throws IOException {
        int i = guardCounter + 55;
        guardParity = i % 128;
        if ((i % 2 != 0 ? 49 : 3) != 49) {
            // Opens a connection for request.url through the stored opener and hands it, with the
            // request, to execute, which sends it and builds the response.
            return execute(connectionOpener.BuildConfig(request.url), request);
        }
        execute(connectionOpener.BuildConfig(request.url), request);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private static HttpResponse execute(HttpURLConnection urlConnection, HttpRequest request) {
        try {
            // Timeouts are applied first, before the request method, headers or body touch the
            // connection.
            urlConnection.setReadTimeout(READ_TIMEOUT_MS);
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            Throwable e;
            // Each failure below stores its throwable in e and breaks out of this block, so the
            // code after it disconnects before rethrowing.
            failure: {
                boolean trueValue;
                com.welrorel.protection.functional.isSubclassErrorHandlingOn<String> body;
                boolean hasBody;
                try {
                    // The method enum's name becomes the HTTP verb, so its constants must spell
                    // methods HttpURLConnection accepts, such as GET or POST.
                    urlConnection.setRequestMethod(request.method.name());
                    Iterator<Map.Entry<String, String>> iterator = request.headers.entrySet().iterator();
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        // trueValue is assigned inside the loop, which runs at least once, so it
                        // is set before the success flag later reads it.
                        trueValue = true;
                        if ((hasNext ? 1 : 0) != 1) {
                            body = request.body;
                            // All headers are set before the body step, because HttpURLConnection
                            // rejects request properties once the connection has started, which
                            // getOutputStream does.
                            hasBody = body.Protection();
                            break;
                        }
                        Map.Entry<String, String> header = iterator.next();
                        urlConnection.setRequestProperty(header.getKey(), header.getValue());
                    }
                } catch (Throwable e1) {
                    e = e1;
                    break failure;
                }
                written: {
                    // Only when hasBody is true is output enabled and the body written; otherwise
                    // the request goes out with headers alone.
                    if (hasBody) {
                        int i = guardParity + 63;
                        guardCounter = i % 128;
                        int i1 = i % 2;
                        NullPointerException npe;
                        npeCaught: {
                            byte[] bodyBytes;
                            OutputStream outputStream;
                            try {
                                urlConnection.setDoOutput(true);
                                // The body string is encoded with Encodings.DEFAULT_CHARSET, and
                                // the byte count, not the character count, fixes the streaming
                                // length, since multi-byte characters give more bytes than chars.
                                bodyBytes = body.BuildConfig().getBytes(Encodings.DEFAULT_CHARSET);
                                urlConnection.setFixedLengthStreamingMode(bodyBytes.length);
                                try {
                                    // Only a NullPointerException from getOutputStream is diverted
                                    // to the NullPointerException handling below; any other
                                    // failure goes straight to the failure label.
                                    outputStream = urlConnection.getOutputStream();
                                } catch (NullPointerException e2) {
                                    npe = e2;
                                    break npeCaught;
                                }
                            } catch (Throwable e2) {
                                e = e2;
                                break failure;
                            }
                            try {
                                // If the write fails the stream is still closed, a failure from
                                // that close is attached to the write error as suppressed, and the
                                // write error is then rethrown.
                                outputStream.write(bodyBytes);
                            } catch (Throwable e2) {
                                try {
                                    throw e2;
                                } catch (Throwable e3) {
                                    if (outputStream != null) {
                                        try {
                                            outputStream.close();
                                        } catch (Throwable e4) {
                                            try {
                                                try {
                                                    e2.addSuppressed(e4);
                                                } catch (NullPointerException e5) {
                                                    npe = e5;
                                                    break npeCaught;
                                                }
                                            } catch (Throwable e5) {
                                                e = e5;
                                                break failure;
                                            }
                                        }
                                    }
                                    try {
                                        try {
                                            throw e3;
                                        } catch (NullPointerException e4) {
                                            npe = e4;
                                            break npeCaught;
                                        }
                                    } catch (Throwable e4) {
                                        e = e4;
                                        break failure;
                                    }
                                }
                            }
                            try {
                                try {
                                    // A clean close ends body writing and skips the
                                    // NullPointerException handling by leaving through the written
                                    // label.
                                    outputStream.close();
                                    break written;
                                } catch (NullPointerException e2) {
                                    npe = e2;
                                }
                            } catch (Throwable e2) {
                                e = e2;
                                break failure;
                            }
                        }
                        // Some platform versions throw a NullPointerException instead of an IOException here.
                        try {
                            // The exception text is checked for a decoded substring: without it
                            // the NullPointerException is rethrown as is, with it an IOException
                            // carrying a decoded message and the original as cause is thrown, and
                            // the catch below routes either one to the failure label.
                            String message = npe.toString();
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            int i2 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 11;
                            int i3 = (ViewConfiguration.getTouchSlop() >> 8) + 153;
                            int i4 = TextUtils.getTrimmedLength("") + 9;
                            Object[] out;
                            Object[] decoded = out = new Object[1];
                            decodeString(false, "", i2, i3, i4, out);
                            if (!message.contains(((String) decoded[0]).intern())) {
                                throw npe;
                            }
                            int i5 = -16777151 - Color.rgb(0, 0, 0);
                            int i6 = 141 - Color.red(0);
                            int i7 = 55 - View.MeasureSpec.makeMeasureSpec(0, 0);
                            Object[] out1;
                            Object[] decoded1 = out1 = new Object[1];
                            decodeString(false, "",
                                    i5, i6, i7, out1);
                            String errorMessage = ((String) decoded1[0]).intern();
                            throw new IOException(errorMessage, npe);
                        } catch (Throwable e2) {
                            e = e2;
                            break failure;
                        }
                    }
                }
                int i;
                InputStream inputStream;
                opened: {
                    try {
                        // i stays 16 and later stands in for the unsuccessful case when the status
                        // code is 300 or above.
                        i = 16;
                        try {
                            // On an IOException the error stream is tried instead, so an HTTP
                            // error response still yields its body; only when that is null does
                            // the request fail with an IOException.
                            inputStream = urlConnection.getInputStream();
                        } catch (IOException e1) {
                            inputStream = urlConnection.getErrorStream();
                            if (inputStream != null) {
                                break opened;
                            }
                            int i1 = 54 - Color.red(0);
                            int i2 = 143 - ExpandableListView.getPackedPositionType(0L);
                            int i3 = View.MeasureSpec.getSize(0) + 42;
                            Object[] out;
                            Object[] decoded = out = new Object[1];
                            decodeString(true, "",
                                    i1, i2, i3, out);
                            String errorMessage = ((String) decoded[0]).intern();
                            throw new IOException(errorMessage);
                        } catch (SecurityException e1) {
                            // A SecurityException is wrapped in an IOException with a decoded
                            // message, keeping the original as cause.
                            int i1 = 54 - TextUtils.lastIndexOf("", '0');
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            int i2 = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 142;
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            int i3 = 16 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                            Object[] out;
                            Object[] decoded = out = new Object[1];
                            decodeString(false, "",
                                    i1, i2, i3, out);
                            String errorMessage = ((String) decoded[0]).intern();
                            throw new IOException(errorMessage, e1);
                        } catch (RuntimeException e1) {
                            // Only runtime exceptions caused by an SSLException become
                            // IOExceptions carrying that SSLException as cause; any other runtime
                            // exception is rethrown unchanged.
                            if (!(e1.getCause() instanceof SSLException)) {
                                throw e1;
                            }
                            int i1 = View.resolveSizeAndState(0, 0, 0) + 27;
                            float maxVolume = AudioTrack.getMaxVolume();
                            int i2 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 135;
                            int i3 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 18;
                            Object[] out;
                            Object[] decoded = out = new Object[1];
                            decodeString(false, "",
                                    i1, i2, i3, out);
                            String errorMessage = ((String) decoded[0]).intern();
                            Throwable cause = e1.getCause();
                            throw new IOException(errorMessage, cause);
                        }
                    } catch (Throwable e1) {
                        e = e1;
                        break failure;
                    }
                    int i1 = guardCounter + 29;
                    guardParity = i1 % 128;
                    int i2 = i1 % 2;
                }
                HttpResponse response;
                try {
                    try {
                        // The status code is read after a stream has been obtained, so the request
                        // has already been sent at this point.
                        int statusCode = urlConnection.getResponseCode();
                        com.welrorel.protection.functional.isSubclassErrorHandlingOn tlsInfo;
                        // HTTPS connections contribute their negotiated cipher suite and server
                        // certificates, wrapped as a TlsInfo; plain HTTP connections get the value
                        // from getToken instead.
                        if (urlConnection instanceof HttpsURLConnection) {
                            HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
                            com.welrorel.protection.functional.isSubclassErrorHandlingOn cipherSuite = com.welrorel.protection.functional.isSubclassErrorHandlingOn.BuildConfig(httpsConnection.getCipherSuite());
                            Certificate[] serverCertificates = httpsConnection.getServerCertificates();
                            tlsInfo = com.welrorel.protection.functional.isSubclassErrorHandlingOn.Protection(new TlsInfo(cipherSuite,
                                    serverCertificates));
                        } else {
                            tlsInfo = com.welrorel.protection.functional.isSubclassErrorHandlingOn.getToken();
                        }
                        // The success flag is true only for status codes 200 through 299: 204
                        // gives 43 and so trueValue, 404 gives i, which is 16, and 199 fails the
                        // first test. The body is read fully with Streams.readAll before the
                        // stream closes.
                        response = HttpResponse.create(statusCode,
                                statusCode < 200 || (statusCode < 300 ? 43 : i) != 43 ? false : trueValue,
                                urlConnection.getHeaderFields(), tlsInfo, Streams.readAll(inputStream));
                    } finally {
                        // The stream is closed even if reading the status, headers or body fails;
                        // such a failure still leaves through the failure label.
                        inputStream.close();
                    }
                } catch (Throwable e1) {
                    e = e1;
                    break failure;
                }
                // The body has already been read into the response, so disconnecting does not cut
                // it short.
                urlConnection.disconnect();
                return response;
            }
            // Reached only through the failure label: the connection is released, then the stored
            // throwable is rethrown.
            urlConnection.disconnect();
            throw e;
        } catch (Throwable thrown) {
            // Checked exceptions from anywhere in execute leave unchecked through sneakyThrow,
            // although execute declares none.
            throw sneakyThrow(thrown);
        }
    }

    static HttpURLConnection openUrlConnection(URL url) {
        int i = guardParity + 51;
        guardCounter = i % 128;
        int i1 = i % 2;
        // Delegates to openConnection, so the same cast and unchecked-failure behavior applies.
        HttpURLConnection connection = openConnection(url);
        int i2 = guardParity + 111;
        guardCounter = i2 % 128;
        int i3 = i2 % 2;
        return connection;
    }

    static void initSeed() {
        // The value is read only by decodeString; class initialization calls this before DEFAULT
        // is created.
        seed = -781680373;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
        // sees that path end.
        throw (T) thrown;
    }
}
