/*
 * Builds and rewrites java.net.URL values. buildUrl merges a URI's existing query with extra
 * parameters and writes the whole URL out again. appendPath swaps an empty or matching path for a
 * new segment. splitParams and parseQuery turn query text into decoded key/value entries, and
 * encodeEntry writes an entry back using URL encoding in the shared default charset. The separator
 * strings these methods need are built at run time by decodeChars from the static byte data and
 * keys, using helper methods that are looked up by reflection and cached in
 * DynamicClasses.methodCache.
 */
package app.tango.common;

import android.graphics.Color;
import app.tango.internal.DynamicClasses;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

/**
 * Holds only static members, so all of its state is shared by every caller in the process.
 */
public final class UrlUtils {
    /**
     * counterA and counterB are step values that several methods advance and keep modulo 128; each
     * update reads one of the pair and writes the other.
     */
    static int counterA = 0;
    static int counterB = 1;
    /**
     * rotorA and rotorB play the same role inside decodeChars only, choosing between its
     * alternative branches.
     */
    private static int rotorA = 0;
    private static int rotorB = 1;
    /**
     * shortData is read by decodeChars only when byteData is null, in place of the byte table.
     */
    private static short[] shortData;
    private static byte[] byteData;
    private static int keyA;
    private static int keyB;
    private static int keyC;


    static {
        byteData = new byte[]{-62, 55, -62, -62, -62, -62};
        keyA = -1436012411;
        keyB = -508948470;
        keyC = -1721755439;
    }

    /**
     * Produces scheme, decoded separator, authority, path, then "?query" only when the merged map
     * is non-empty and "#fragment" only when the URI has one; getAuthority, getPath and
     * getFragment return decoded forms, so reserved characters in them are not re-escaped.
     */
    public static URL buildUrl(URI base, Map<String, String> params) throws MalformedURLException {
        // The URI's raw query is parsed into entries first and the caller's entries are chained
        // after it, and the combined sequence is collected into one map by MapUtils.toMap.
        Map merged = MapUtils.toMap(com.welrorel.protection.functional.FlatIterable.wrap(com.welrorel.protection.functional.FlatIterable.flatten(com.welrorel.protection.functional.isSubclassErrorHandlingOn.BuildConfig(base.getRawQuery())
                .Protection(RawQueryMapper.INSTANCE), Collections.singleton(params.entrySet()))));
        // The five decodeChars arguments below are computed from platform calls and constants;
        // changing any of them changes the decoded string.
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int seed = -1271013537 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int index = -856172562 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        short offset = (short) (-16777216 - Color.rgb(0, 0, 0));
        float maxVolume = AudioTrack.getMaxVolume();
        int length = -69 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        byte mask = (byte) KeyEvent.getDeadChar(0, 0);
        Object[] separator = new Object[1];
        decodeChars(seed, index, offset, length, mask, separator);
        // Each merged entry is rendered by EntryMapper and the results are joined with the decoded
        // separator; the join is computed even when the map is empty, but it is appended only when
        // the map is not.
        String query = JoinUtils.join(((String) separator[0]).intern(), EntryMapper.INSTANCE,
                merged.entrySet());
        StringBuilder urlString = new StringBuilder().append(base.getScheme());
        // The second decodeChars call yields the text placed between the scheme and the authority.
        int schemeSeed = (ViewConfiguration.getScrollDefaultDelay() >> 16) - 1271013518;
        int schemeIndex = -856172563 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        short schemeOffset = (short) (ViewConfiguration.getTapTimeout() >> 16);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int schemeLength = -67 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        byte schemeMask = (byte) (android.os.Process.myPid() >> 22);
        Object[] schemeSeparator = new Object[1];
        decodeChars(schemeSeed, schemeIndex, schemeOffset, schemeLength, schemeMask, schemeSeparator);
        urlString.append(((String) schemeSeparator[0]).intern())
                .append(base.getAuthority())
                .append(base.getPath())
                .append(merged.isEmpty() ? "" : "?".concat(String.valueOf(query)))
                .append(base.getFragment() != null ? new StringBuilder("#")
                        .append(base.getFragment())
                        .toString() : "");
        // A MalformedURLException from the URL constructor is passed on to the caller unchanged,
        // as the method declares.
        return new URL(urlString.toString());
    }

    // Replaces an empty or default path with "/" + pathSegment and keeps the query.
    public static URL appendPath(URL base, String pathSegment) {
        // getQuery excludes the fragment, so any "#ref" on the base URL is not carried into the
        // result.
        String query = base.getQuery();
        String path = base.getPath();
        int zero = 0;
        int replacePath;
        // replacePath becomes 1 for a null or empty path and for a path equal to the decoded
        // string; any other path is kept as it is.
        if (path != null && !path.isEmpty()) {
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int seed = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1271013530;
            int index = -856172561 - (ViewConfiguration.getPressedStateDuration() >> 16);
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            short offset = (short) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
            int length = View.resolveSize(0, 0) - 70;
            byte mask = (byte) (ViewConfiguration.getEdgeSlop() >> 16);
            Object[] defaultPath = new Object[1];
            decodeChars(seed, index, offset, length, mask, defaultPath);
            // The comparison uses the interned decoded string with equals, so matching is by
            // content.
            if ((path.equals(((String) defaultPath[0]).intern()) ? 1 : 0) == 0) {
                replacePath = 0;
            } else {
                replacePath = 1;
            }
        } else {
            replacePath = 1;
        }
        int hasQuery;
        // hasQuery is 1 only for a non-null, non-empty query, so a bare "?" on the base URL is
        // dropped from the result.
        if ((query != null ? 1 : 0) != 0) {
            int step = counterA + 35;
            counterB = step % 128;
            if (step % 2 == 0) {
                query.isEmpty();
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            if (!query.isEmpty()) {
                hasQuery = 1;
            } else {
                hasQuery = 0;
            }
        } else {
            hasQuery = 0;
        }
        StringBuilder pathBuilder = new StringBuilder();
        if ((replacePath == 0 ? 1 : zero) != 1) {
            int step = counterB + 25;
            counterA = step % 128;
            if (step % 2 != 0) {
                "/".concat(String.valueOf(pathSegment));
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // String.valueOf turns a null segment into the text "null", so a null pathSegment
            // yields "/null" instead of failing.
            path = "/".concat(String.valueOf(pathSegment));
        }
        pathBuilder.append(path);
        String querySuffix;
        if (hasQuery != 0) {
            int step = counterA + 3;
            counterB = step % 128;
            int parity = step % 2;
            querySuffix = "?".concat(String.valueOf(query));
        } else {
            querySuffix = "";
        }
        // The file part is path plus optional "?query"; the protocol, host and port, including -1
        // for no port, are reused from the base.
        String file = pathBuilder.append(querySuffix).toString();
        try {
            return new URL(base.getProtocol(), base.getHost(), base.getPort(), file);
        } catch (MalformedURLException e) {
            // Wrapping the checked exception keeps the method signature free of throws clauses for
            // its callers.
            throw new RuntimeException(e);
        }
    }

    /**
     * Splits encoded parameter text on the decoded separator and maps each piece through
     * ParamMapper, returning a lazily wrapped iterable.
     */
    static Iterable splitParams(String encodedParams) {
        int step = counterB + 25;
        counterA = step % 128;
        int parity = step % 2;
        ParamMapper mapper = ParamMapper.INSTANCE;
        int seed = -1271013538 - TextUtils.indexOf("", "", 0, 0);
        int index = -856172563 - Drawable.resolveOpacity(0, 0);
        short offset = (short) View.MeasureSpec.getSize(0);
        int length = -70 - Color.argb(0, 0, 0, 0);
        byte mask = (byte) (ViewConfiguration.getLongPressTimeout() >> 16);
        Object[] separator = new Object[1];
        // String.split treats the separator as a regular expression and drops trailing empty
        // pieces, so "a<sep>b<sep>" gives two pieces, not three.
        decodeChars(seed, index, offset, length, mask, separator);
        Iterable iterable = com.welrorel.protection.functional.FlatIterable.wrap(
                com.welrorel.protection.functional.MappedIterable.mapAll(mapper,
                        encodedParams.split(((String) separator[0]).intern())));
        int nextStep = counterA + 13;
        counterB = nextStep % 128;
        if ((nextStep % 2 == 0 ? 64 : 45) != 45) {
            try {
                int unused = 10 / 0;
                return iterable;
            } catch (Throwable e) {
                throw e;
            }
        }
        return iterable;
    }

    // Decodes an obfuscated string and stores it in out[0].
    private static void decodeChars(int seed, int index, short offset, int encodedLength, byte mask, Object[] out) {
        try {
            DecodeState state = new DecodeState();
            StringBuilder builder = new StringBuilder();
            int lengthKey = keyA;
            int length;
            int marker;
            try {
                Object[] args = new Object[2];
                args[1] = lengthKey;
                args[0] = encodedLength;
                // Each reflective Method is cached under a fixed integer key, so
                // DynamicClasses.load and getMethod run only on the first call per key.
                Map<Integer, Object> cache = DynamicClasses.methodCache;
                Object method = cache.get(1081544726);
                if (method == null) {
                    float pointLength = PointF.length(0.0F, 0.0F);
                    Class loaded = (Class) DynamicClasses.load((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)
                            + 33, (ViewConfiguration.getTapTimeout() >> 16) + 2083, (char) (64189 - Color.alpha(0)));
                    Class[] types = new Class[2];
                    types[1] = types[0] = int.class;
                    method = loaded.getMethod("u", types);
                    cache.put(1081544726, method);
                }
                length = (Integer) ((Method) method).invoke(null, args);
                // A result of -1 from "u" sets marker to 93, which can enable the table path below
                // that recomputes the length from byteData.
                marker = length == -1 ? 93 : 55;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int useTable;
            if (marker != 55) {
                int step = rotorB + 69;
                rotorA = step % 128;
                if ((step % 2 != 0 ? 11 : 7) != 11) {
                    useTable = 1;
                } else {
                    useTable = 0;
                }
            } else {
                int step = rotorB + 89;
                rotorA = step % 128;
                int parity = step % 2;
                useTable = 0;
            }
            // useTable can be 1 only when "u" returned -1 and the rotor step is even.
            if (useTable != 0) {
                byte[] table = byteData;
                if (table != null) {
                    int step = rotorA + 117;
                    rotorB = step % 128;
                    int tableLength;
                    byte[] decoded;
                    int i;
                    // On an odd step the loop starts at index 1, so decoded[0] keeps its default
                    // of zero.
                    if ((step % 2 == 0 ? 1 : 0) != 1) {
                        tableLength = table.length;
                        decoded = new byte[tableLength];
                        i = 0;
                    } else {
                        tableLength = table.length;
                        decoded = new byte[tableLength];
                        i = 1;
                    }
                    for (; (i < tableLength ? 0 : 1) != 1; i++) {
                        byte value = table[i];
                        byte decodedValue;
                        try {
                            Object[] args = {(int) value};
                            Map<Integer, Object> cache = DynamicClasses.methodCache;
                            Object method = cache.get(423323710);
                            if (method == null) {
                                int classIndex = 33 - TextUtils.getTrimmedLength("");
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                method = ((Class) DynamicClasses.load(classIndex,
                                        (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1203,
                                        (char) (23945
                                        - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1))))
                                        .getMethod("y", int.class);
                                cache.put(423323710, method);
                            }
                            // Method "y" maps each table byte one at a time; the mapped copy is
                            // used only to check for null, while the length is read from the raw
                            // byteData.
                            decodedValue = (Byte) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        decoded[i] = decodedValue;
                    }
                    table = decoded;
                }
                if (table != null) {
                    byte[] source = byteData;
                    int indexKey = keyC;
                    int tableIndex;
                    try {
                        Object[] args = new Object[2];
                        args[1] = indexKey;
                        args[0] = index;
                        Map<Integer, Object> cache = DynamicClasses.methodCache;
                        Object method = cache.get(1081544726);
                        if (method == null) {
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            float pointLength = PointF.length(0.0F, 0.0F);
                            Class loaded = (Class) DynamicClasses.load(34
                                    - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 2083,
                                    (char) (TextUtils.indexOf("", "", 0) + 64189));
                            Class[] types = new Class[2];
                            types[1] = types[0] = int.class;
                            method = loaded.getMethod("u", types);
                            cache.put(1081544726, method);
                        }
                        // tableIndex comes from the same cached "u" method, this time combining
                        // index with keyC, and it selects the byte that gives the length.
                        tableIndex = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    length = (byte) ((byte) (int) (source[tableIndex] ^ 0x42e3b973aa6830c2L)
                            + (int) (keyA ^ 0x42e3b973aa6830c2L));
                } else {
                    // This branch runs only when byteData is null and reads the length from
                    // shortData instead.
                    length = (short) ((short) (int) (shortData[index + (int) (keyC ^ 0x42e3b973aa6830c2L)]
                            ^ 0x42e3b973aa6830c2L) + (int) (keyA ^ 0x42e3b973aa6830c2L));
                }
            }
            // A zero or negative length skips decoding entirely, and out[0] is set to the empty
            // string.
            if (length > 0) {
                // The start position lies length - 2 past an adjusted index, and reading moves
                // downward from it, so characters are taken from the data in reverse order.
                int position = index + length - 2 + (int) (keyC ^ 0x42e3b973aa6830c2L);
                int adjust;
                if ((useTable != 0 ? 0 : 1) == 0) {
                    int step = rotorA + 73;
                    rotorB = step % 128;
                    if (step % 2 != 0) {
                        adjust = 1;
                    } else {
                        adjust = 0;
                    }
                } else {
                    adjust = 0;
                }
                // adjust shifts the start by one only on the table path with an odd rotor step.
                state.position = position + adjust;
                int seedKey = keyB;
                Object result;
                try {
                    Object[] args = new Object[4];
                    args[3] = builder;
                    args[2] = seedKey;
                    args[1] = seed;
                    args[0] = state;
                    Map<Integer, Object> cache = DynamicClasses.methodCache;
                    Object method = cache.get(298613839);
                    if (method == null) {
                        Class loaded = (Class) DynamicClasses.load(19
                                - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                1807 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1));
                        Class[] types = new Class[4];
                        types[0] = Object.class;
                        types[2] = types[1] = int.class;
                        types[3] = Object.class;
                        method = loaded.getMethod("w", types);
                        cache.put(298613839, method);
                    }
                    // Method "w" receives the state, seed, keyB and the builder, and returns the
                    // builder; its work is seen through state.current, which is then appended as
                    // the first character.
                    result = ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                ((StringBuilder) result).append(state.current);
                state.last = state.current;
                byte[] table = byteData;
                if (table != null) {
                    int tableLength = table.length;
                    byte[] decoded = new byte[tableLength];
                    for (int i = 0; i < tableLength; i++) {
                        decoded[i] = (byte) (int) (table[i] ^ 0x42e3b973aa6830c2L);
                    }
                    table = decoded;
                }
                int hasTable;
                // hasTable is 1 whenever byteData is non-null, and it chooses whether later
                // characters come from byteData or from shortData.
                if (table != null) {
                    hasTable = 1;
                } else {
                    hasTable = 0;
                }
                state.count = 1;
                // Every further character is the previous one plus ((value + offset) ^ mask), cut
                // to a char; for example, last = 100, value + offset = 3 and mask = 1 give 3 ^ 1 =
                // 2, so the next character is 102.
                while (state.count < length) {
                    int step = rotorB + 31;
                    rotorA = step % 128;
                    byte byteValue;
                    short shortValue;
                    if ((step % 2 != 0 ? 75 : 28) != 28) {
                        int branch;
                        try {
                            int unused = 36 / 0;
                            branch = hasTable != 0 ? 45 : 8;
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (branch == 8) {
                            // state.position-- reads the current slot and then moves one slot down
                            // for the next character.
                            shortValue = (short) (int) (shortData[state.position--] ^ 0x42e3b973aa6830c2L);
                            state.current = (char) (state.last + ((short) (shortValue + offset) ^ mask));
                        } else {
                            byteValue = (byte) (int) (byteData[state.position--] ^ 0x42e3b973aa6830c2L);
                            state.current = (char) (state.last + ((byte) (byteValue + offset) ^ mask));
                        }
                    } else if (hasTable == 0) {
                        shortValue = (short) (int) (shortData[state.position--] ^ 0x42e3b973aa6830c2L);
                        state.current = (char) (state.last + ((short) (shortValue + offset) ^ mask));
                    } else {
                        byteValue = (byte) (int) (byteData[state.position--] ^ 0x42e3b973aa6830c2L);
                        state.current = (char) (state.last + ((byte) (byteValue + offset) ^ mask));
                    }
                    builder.append(state.current);
                    state.last = state.current;
                    state.count++;
                }
            }
            out[0] = builder.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes one "key<sep>value" piece into a single entry; any piece that does not split into
     * exactly two parts gives the empty token instead.
     */
    static Iterable parseQuery(String query) {
        int step = counterA + 79;
        counterB = step % 128;
        int parity = step % 2;
        int seed = -1271013515 - View.combineMeasuredStates(0, 0);
        int index = (KeyEvent.getMaxKeyCode() >> 16) - 856172561;
        short offset = (short) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
        int length = -70 - (android.os.Process.myPid() >> 22);
        byte mask = (byte) (android.os.Process.myTid() >> 22);
        Object[] separator = new Object[1];
        decodeChars(seed, index, offset, length, mask, separator);
        // Because split drops trailing empty parts, "k<sep>" gives one part and "a<sep>b<sep>c"
        // gives three; both lead to the empty result.
        String[] params = query.split(((String) separator[0]).intern());
        if ((params.length == 2 ? 0 : 1) == 0) {
            try {
                String key = params[0];
                Charset charset = app.tango.internal.Encodings.DEFAULT_CHARSET;
                // URLDecoder turns "+" into a space and "%xx" sequences into bytes in the default
                // charset before the entry is built.
                return com.welrorel.protection.functional.isSubclassErrorHandlingOn.Protection(MapUtils.entry(URLDecoder.decode(key,
                        charset.name()), URLDecoder.decode(params[1], charset.name())));
            } catch (UnsupportedEncodingException e) {
                // falls through to the empty result
            }
        }
        com.welrorel.protection.functional.isSubclassErrorHandlingOn empty = com.welrorel.protection.functional.isSubclassErrorHandlingOn.getToken();
        int nextStep = counterA + 11;
        counterB = nextStep % 128;
        if ((nextStep % 2 == 0 ? 0 : 1) != 1) {
            try {
                int unused = 12 / 0;
                return empty;
            } catch (Throwable e) {
                throw e;
            }
        }
        return empty;
    }

    /**
     * Writes one entry as encodedKey=encodedValue using URLEncoder with the shared default
     * charset; for example, key "a b" and value "x&y" become "a+b=x%26y".
     */
    static CharSequence encodeEntry(Map.Entry<String, String> entry) {
        String result;
        try {
            StringBuilder sb = new StringBuilder();
            String key = entry.getKey();
            Charset charset = app.tango.internal.Encodings.DEFAULT_CHARSET;
            char paramChar = '=';
            result = sb.append(URLEncoder.encode(key, charset.name())).append(paramChar)
                    .append(URLEncoder.encode(entry.getValue(), charset.name())).toString();
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name is turned into an unchecked failure, because no caller
            // of this method can recover from it.
            throw new RuntimeException(e);
        }
        int step = counterB + 121;
        counterA = step % 128;
        if ((step % 2 != 0 ? 83 : 68) != 83) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Package-level entry point that advances the shared counters and returns splitParams'
     * iterable unchanged.
     */
    static Iterable accessSplitParams(String encodedParams) {
        int step = counterA + 35;
        counterB = step % 128;
        int parity = step % 2;
        Iterable iterable = splitParams(encodedParams);
        int nextStep = counterA + 121;
        counterB = nextStep % 128;
        if ((nextStep % 2 == 0 ? 0 : 1) != 0) {
            return iterable;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Delegates to parseQuery, first recording the parity of the counter step.
     */
    static Iterable accessParseQuery(String query) {
        int step = counterA + 51;
        counterB = step % 128;
        int even = step % 2 == 0 ? 1 : 0;
        Iterable iterable = parseQuery(query);
        if (even == 1) {
            try {
                int unused = 75 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return iterable;
    }

    /**
     * Takes a raw Map.Entry and passes it to encodeEntry; its entries must hold String keys and
     * values, or the generic call fails at run time.
     */
    static CharSequence accessEncodeEntry(Map.Entry entry) {
        int step = counterA + 75;
        counterB = step % 128;
        int branch = step % 2 == 0 ? 58 : 89;
        CharSequence sequence = encodeEntry(entry);
        if (branch != 89) {
            try {
                int unused = 32 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return sequence;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
