/*
 * Turns each input value into an encrypted, prefixed string that is wrapped in a new
 * addErrorHandler. protection passes the input to buildHandler. buildHandler runs the wrapped
 * mapper, calls toString on its result, encrypts those bytes, encodes the ciphertext with
 * ByteEncoder and puts a decoded prefix in front. Encryption uses one static key, fetched once in
 * the static initializer through Unchecked.apply on KeySource.INSTANCE, and a fresh random nonce
 * for every call; the output holds nonce, authentication tag and ciphertext in that order. The
 * private decode routine rebuilds constant strings by a pairwise substitution over a character
 * table, with helper methods found by reflection and cached in ReflectionCache.METHODS.
 */
package app.tango.security;

import app.tango.internal.ReflectionCache;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Implements the access$100 mapping interface over raw Object; T is the input type of the wrapped
 * mapper.
 */
public final class EncryptingMapper<T> implements com.welrorel.protection.functional.access$100 {
    private static int tokenIndex = 1;
    private static int buildIndex = 0;
    /**
     * Per-instance source of nonces; a new one is created for every wrapper built by wrap.
     */
    private final SecureRandom random;
    /**
     * The inner mapper whose result is stringified and encrypted; it is fixed at construction.
     */
    private final com.welrorel.protection.functional.access$100<T, Payload> mapper;
    /**
     * Key shared by every instance and assigned only in the static initializer; each encryptBytes
     * call wraps it in a new CipherKey, which copies it.
     */
    private static final byte[] keyBytes;
    /**
     * Character table and grid key read by decode; initKeys sets them.
     */
    private static char[] keyChars;
    private static char keyChar;
    private static int counterA = 0;
    private static int counterB = 1;

    static {
        // initKeys has to run before decode, because decode reads keyChars and keyChar and would
        // otherwise see them unset.
        initKeys();
        KeySource source = KeySource.INSTANCE;
        byte b = (byte) (ExpandableListView.getPackedPositionGroup(0L) + 40);
        int i = View.resolveSizeAndState(0, 0, 0) + 43;
        Object[] result = new Object[1];
        // decode writes its string into result[0], which is why a one-element array is passed and
        // cast afterwards.
        decode(b, i, "", result);
        // The interned decoded string and KeySource.INSTANCE go through Unchecked.apply, and the
        // result, cast to byte[], becomes the single key that all encryption uses.
        keyBytes = (byte[]) com.welrorel.protection.functional.Unchecked.apply(source, ((String) result[0]).intern());
        int i2 = tokenIndex + 13;
        buildIndex = i2 % 128;
        if ((i2 % 2 != 0 ? 61 : 27) == 61) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    private EncryptingMapper(com.welrorel.protection.functional.access$100<T, Payload> mapper) {
        this.random = new SecureRandom();
        this.mapper = mapper;
    }

    /**
     * Each call builds a new wrapper with its own SecureRandom around the given mapper, returned
     * through the raw type as a mapper from T to addErrorHandler.
     */
    public static <T> com.welrorel.protection.functional.access$100<T, com.welrorel.protection.model.addErrorHandler<T>> wrap(com.welrorel.protection.functional.access$100<T, Payload> mapper) {
        EncryptingMapper wrapped = new EncryptingMapper<>(mapper);
        int i = buildIndex + 113;
        tokenIndex = i % 128;
        int i2 = i % 2;
        return wrapped;
    }

    /**
     * The cast to T is erased at runtime, so a value of the wrong type fails only where the
     * wrapped mapper uses it; the work is delegated to buildHandler.
     */
    @Override
    public final Object protection(Object obj) {
        int i = buildIndex + 7;
        tokenIndex = i % 128;
        int i2 = i % 2;
        com.welrorel.protection.model.addErrorHandler<T> handler = buildHandler((T) obj);
        int i3 = tokenIndex + 23;
        buildIndex = i3 % 128;
        int i4 = i3 % 2;
        return handler;
    }

    private com.welrorel.protection.model.addErrorHandler<T> buildHandler(T t) {
        float minVolume = AudioTrack.getMinVolume();
        byte b = (byte) (13 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        // The shift and count computed here feed decode, which rebuilds the prefix on every call
        // instead of keeping it.
        int indexOf = TextUtils.indexOf("", '0', 0, 0) + 3;
        Object[] result = new Object[1];
        decode(b, indexOf, "", result);
        // The mapper's result is turned into text with toString, so a null result throws
        // NullPointerException here. Otherwise the text is encrypted by encryptString and the
        // resulting bytes are turned into a String by ByteEncoder.encode.
        String s = ByteEncoder.encode(encryptString(this.mapper.protection(t).toString()));
        // The interned prefix and the encoded ciphertext are joined into the single string given
        // to the addErrorHandler constructor.
        com.welrorel.protection.model.addErrorHandler<T> handler = new com.welrorel.protection.model.addErrorHandler<T>(new StringBuilder(((String) result[0]).intern()).append(s).toString());
        int i = tokenIndex + 37;
        buildIndex = i % 128;
        if ((i % 2 != 0 ? 29 : 47) != 47) {
            try {
                int i2 = 78 / 0;
                return handler;
            } catch (Throwable e) {
                throw e;
            }
        }
        return handler;
    }

    /**
     * Draws a fresh nonce from this instance's SecureRandom on every call, so encrypting the same
     * string twice gives different bytes.
     */
    private byte[] encryptString(String str) {
        int i = tokenIndex + 7;
        buildIndex = i % 128;
        if (i % 2 != 0) {
            byte[] nonce = new byte[79];
            this.random.nextBytes(nonce);
            return encryptBytes(str.getBytes(app.tango.internal.Encodings.DEFAULT_CHARSET), nonce);
        }
        // A 24-byte nonce fills bytes 0 to 23 of the output; the 16 bytes from 24 up to the
        // ciphertext at offset 40 hold the tag.
        byte[] nonce = new byte[24];
        this.random.nextBytes(nonce);
        return encryptBytes(str.getBytes(app.tango.internal.Encodings.DEFAULT_CHARSET), nonce);
    }

    // Derives a MAC key from the keystream, encrypts into offset 40 and puts the nonce and tag in front.
    private static byte[] encryptBytes(byte[] plain, byte[] nonce) {
        // A new cipher is created and keyed for each call, so no cipher state carries over between
        // messages.
        ByteCipher cipher = new DefaultByteCipher();
        // Binds the static key to this call's nonce; reusing a nonce with the same key would give
        // the same keystream.
        cipher.init(new KeyWithNonce(new CipherKey(keyBytes), nonce));
        byte[] macKey = new byte[32];
        // Processing the zeroed 32-byte buffer in place yields the keystream-derived MAC key. This
        // runs before plain is processed, so the MAC key and the ciphertext come from the cipher
        // in that order.
        cipher.process(macKey, 32, macKey, 0);
        int length = nonce.length;
        // The output is 40 header bytes followed by the ciphertext; for example, a 10-byte plain
        // gives a 50-byte array with the ciphertext at bytes 40 to 49.
        byte[] output = new byte[plain.length + 40];
        cipher.process(plain, plain.length, output, 40);
        MessageAuthenticator authenticator = new MessageAuthenticator();
        authenticator.init(new CipherKey(macKey));
        // The tag covers only the ciphertext bytes from offset 40 onward, not the nonce in the
        // header.
        authenticator.update(output, 40, plain.length);
        // The tag is written at offset nonce.length, straight after the nonce slot.
        authenticator.doFinal(output, nonce.length);
        // The nonce goes in last, into the front bytes that neither the cipher nor the
        // authenticator wrote.
        System.arraycopy(nonce, 0, output, 0, nonce.length);
        int i = tokenIndex + 87;
        buildIndex = i % 128;
        int i2 = i % 2;
        return output;
    }

    /**
     * Sets the table and grid key that decode reads; the static initializer calls this before its
     * first decode.
     */
    static void initKeys() {
        keyChars = new char[0];
        keyChar = 16045;
    }

    // Decodes an obfuscated string through a keyed character grid and stores it in result[0].
    private static void decode(byte shift, int count, String encoded, Object[] result) {
        try {
            // A null encoded string is passed through as a null input array instead of being
            // converted.
            char[] input = (char[]) ((encoded != null ? 48 : 42) != 42 ? encoded.toCharArray() : encoded);
            PairCipherState state = new PairCipherState();
            char[] table = keyChars;
            // When a table exists, each of its characters is mapped through a reflected static
            // int-to-char method. The results replace table for this call only, and keyChars
            // itself is left unchanged.
            if ((table != null ? 15 : 31) != 31) {
                int length = table.length;
                char[] decodedTable = new char[length];
                for (int i1 = 0; i1 < length; i1++) {
                    char c = table[i1];
                    char decoded;
                    try {
                        Object[] args = {(int) c};
                        Map<Integer, Object> map = ReflectionCache.METHODS;
                        // The Method is looked up once and cached in ReflectionCache.METHODS under
                        // a fixed integer key, so later calls skip loadClass and getMethod; the
                        // grid-size lookup below uses the same key.
                        Object method = map.get(-1263407184);
                        if (method == null) {
                            int i2 = (ViewConfiguration.getScrollBarSize() >> 8) + 32;
                            int i3 = 1961 - (ViewConfiguration.getTapTimeout() >> 16);
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            method = ((Class) ReflectionCache.loadClass(i2, i3,
                                    (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                                    + 31939))).getMethod("", int.class);
                            map.put(-1263407184, method);
                        }
                        decoded = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // An InvocationTargetException carries the real error as its cause, so the
                        // cause is rethrown when present; otherwise the reflection error itself
                        // propagates.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    decodedTable[i1] = decoded;
                }
                table = decodedTable;
            }
            // keyChar goes through the same reflected method to give gridSize, the row width used
            // in every row*gridSize+column index below.
            char c = keyChar;
            char gridSize;
            try {
                Object[] args = {(int) c};
                Map<Integer, Object> map = ReflectionCache.METHODS;
                Object method = map.get(-1263407184);
                if (method == null) {
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    method = ((Class) ReflectionCache.loadClass(33
                            - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                            (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1961,
                            (char) ((android.os.Process.myTid() >> 22) + 31940))).getMethod("", int.class);
                    map.put(-1263407184, method);
                }
                gridSize = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            char[] output = new char[count];
            int pairEnd;
            // With an odd count the last character has no partner, so it is decoded alone by
            // subtracting shift, and pairEnd leaves it out. For example, count 5 gives pairEnd 4,
            // pairs at 0–1 and 2–3, and output[4] = input[4] - shift.
            if ((count % 2 != 0 ? 1 : 0) != 0) {
                pairEnd = count - 1;
                output[pairEnd] = (char) (input[pairEnd] - shift);
            } else {
                pairEnd = count;
            }
            // Pairs are processed only when at least one full pair exists, that is, when pairEnd
            // is 2 or more.
            if ((pairEnd > 1 ? 0 : 1) == 0) {
                int i2 = counterA + 119;
                counterB = i2 % 128;
                int i3 = i2 % 2;
                // state.index is the shared cursor; the reflected helpers receive state and may
                // read it along with the character fields set below.
                state.index = 0;
                while (true) {
                    int index = state.index;
                    if (index >= pairEnd) {
                        break;
                    }
                    int i4 = counterB + 47;
                    counterA = i4 % 128;
                    int i5 = i4 % 2;
                    char first = input[index];
                    state.first = first;
                    char second = input[index + 1];
                    state.second = second;
                    // A pair of identical characters skips the table, and both are simply shifted
                    // back. The index++ here changes only the local copy, so state.index still
                    // advances by exactly 2.
                    if (first == second) {
                        output[index] = (char) (first - shift);
                        index++;
                        output[index] = (char) (second - shift);
                    } else {
                        Map<Integer, Object> map;
                        int computedColumn;
                        try {
                            // The helper receives state several times along with gridSize, and
                            // returns a column. Afterwards this code reads the row and column
                            // fields of state, which it does not set itself before the call.
                            Object[] args = new Object[13];
                            args[12] = state;
                            args[11] = (int) gridSize;
                            args[10] = state;
                            args[9] = state;
                            args[8] = (int) gridSize;
                            args[7] = state;
                            args[6] = state;
                            args[5] = (int) gridSize;
                            args[4] = state;
                            args[3] = state;
                            args[2] = (int) gridSize;
                            args[1] = state;
                            args[0] = state;
                            map = ReflectionCache.METHODS;
                            Object method = map.get(968207015);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(46
                                        - (android.os.Process.myTid() >> 22),
                                        1532 - (ViewConfiguration.getTapTimeout() >> 16),
                                        (char) View.getDefaultSize(0, 0));
                                Class[] types = new Class[13];
                                types[0] = Object.class;
                                types[1] = Object.class;
                                Class<Integer> intType = int.class;
                                types[2] = intType;
                                types[3] = Object.class;
                                types[4] = Object.class;
                                types[5] = intType;
                                types[6] = Object.class;
                                types[7] = Object.class;
                                types[8] = intType;
                                types[9] = Object.class;
                                types[10] = Object.class;
                                types[11] = intType;
                                types[12] = Object.class;
                                method = owner.getMethod("", types);
                                map.put(968207015, method);
                            }
                            computedColumn = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        int secondColumn = state.secondColumn;
                        // When the helper's column equals secondColumn, a second reflected helper
                        // gives the table index for the first character.
                        if (computedColumn == secondColumn) {
                            int i6 = counterA + 77;
                            counterB = i6 % 128;
                            int i7 = i6 % 2;
                            int firstIndex;
                            try {
                                Object[] args = new Object[11];
                                args[10] = state;
                                args[9] = (int) gridSize;
                                args[8] = state;
                                args[7] = (int) gridSize;
                                args[6] = (int) gridSize;
                                args[5] = state;
                                args[4] = state;
                                args[3] = (int) gridSize;
                                args[2] = (int) gridSize;
                                args[1] = state;
                                args[0] = state;
                                Object method = map.get(-48603905);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.loadClass(Color.alpha(0) + 19,
                                            (ViewConfiguration.getEdgeSlop() >> 16) + 1689,
                                            (char) TextUtils.indexOf("", "", 0, 0));
                                    Class[] types = new Class[11];
                                    types[0] = Object.class;
                                    types[1] = Object.class;
                                    Class<Integer> intType = int.class;
                                    types[2] = intType;
                                    types[3] = intType;
                                    types[4] = Object.class;
                                    types[5] = Object.class;
                                    types[6] = intType;
                                    types[7] = intType;
                                    types[8] = Object.class;
                                    types[9] = intType;
                                    types[10] = Object.class;
                                    method = owner.getMethod("", types);
                                    map.put(-48603905, method);
                                }
                                firstIndex = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // The second character is found directly from its row and column; for
                            // example, gridSize 5, secondRow 2 and secondColumn 3 give index 13.
                            int secondIndex = state.secondRow * gridSize + state.secondColumn;
                            int position = state.index;
                            output[position] = table[firstIndex];
                            output[position + 1] = table[secondIndex];
                        } else {
                            int firstRow = state.firstRow;
                            int secondRow = state.secondRow;
                            // In the same row, both columns move one step left and wrap, and the
                            // new columns are stored back in state. Adding gridSize - 1 before %
                            // keeps the value non-negative: with gridSize 5, column 0 becomes
                            // (0+4)%5 = 4.
                            if (firstRow == secondRow) {
                                int i6 = state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize;
                                int i7 = state.secondColumn = (secondColumn + gridSize - 1) % gridSize;
                                int position = state.index;
                                output[position] = table[firstRow * gridSize + i6];
                                output[position + 1] = table[secondRow * gridSize + i7];
                            } else {
                                int i6 = secondRow * gridSize + state.firstColumn;
                                int position = state.index;
                                output[position] = table[firstRow * gridSize + secondColumn];
                                output[position + 1] = table[i6];
                            }
                        }
                    }
                    // Steps a whole pair; since pairEnd is even, the loop stops exactly at it.
                    state.index += 2;
                    int i6 = counterB + 75;
                    counterA = i6 % 128;
                    int i7 = i6 % 2;
                }
            }
            // As the last step, every output char, including an unpaired last one, is XORed with
            // the same fixed 16-bit value after the substitution.
            for (int i2 = 0; i2 < count; i2++) {
                output[i2] = (char) (output[i2] ^ 13722);
            }
            result[0] = new String(output);
        } catch (Throwable th) {
            // Checked exceptions from reflection leave through rethrow without being wrapped or
            // declared.
            throw rethrow(th);
        }
    }

    /**
     * The cast to T is erased, so th is thrown as it is, checked or not. The RuntimeException
     * return type lets callers write throw rethrow(th) so that the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
