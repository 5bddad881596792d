/*
 * Builds, signs, encrypts and decrypts compact JOSE objects with the Nimbus library, using
 * caller-supplied key bytes or an EC key pair, and exports EC public key coordinates as base64url
 * strings. The key algorithm names given to SecretKeySpec and ConcatKDF, the custom object type,
 * every log label and every error message are built at run time by the private decoders
 * (decodeXor, decodePairs, and decodeLongs inside EcCoordinates). Each decoder writes its result
 * into a one-element out array. The decoders resolve helper methods through reflection and store
 * them in ReflectiveLoader.methodCache under fixed integer keys, so each helper is looked up once
 * and then reused. Methods that catch ParseException or JOSEException rethrow them as
 * DmsSecurityException with a decoded message.
 */
package com.pelvinex.mobileEnablement.displayCard.crypto2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JOSEException
import com.nimbusds.jose.JOSEObjectType
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.AESDecrypter
import com.nimbusds.jose.crypto.AESEncrypter
import com.nimbusds.jose.crypto.ECDSASigner
import com.nimbusds.jose.crypto.impl.ConcatKDF
import com.nimbusds.jose.jwk.Curve
import com.nimbusds.jose.jwk.ECKey
import com.pelvinex.mobileEnablement.displayCard.decoding.LongDecodeState
import com.pelvinex.mobileEnablement.displayCard.decoding.PairDecodeState
import com.pelvinex.mobileEnablement.displayCard.decoding.XorDecodeState
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.dms.security.DmsSecurityException
import com.pelvinex.mobileEnablement.service.utils.encodeToBase64Url
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import java.security.KeyPair
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.text.ParseException
import javax.crypto.spec.SecretKeySpec
import com.nimbusds.jose.crypto.DirectEncrypter

/**
 * JOSE helpers: JWE encryption and decryption, JWS signing and header building,
 * AES key wrap handling and export of EC public key coordinates.
 */
object JoseCipherHelper {

    /**
     * Byte table read by decodeMethodName while it builds each reflective method name. Because
     * this field is public and mutable, reassigning it changes every name resolved afterwards.
     * Names already stored in ReflectiveLoader.methodCache are not affected.
     */
    @JvmField
    var methodNameBytes: ByteArray? = null

    @JvmField
    var methodNameSeed: Int = 0

    /**
     * Passed through the reflected char-mapping helper in decodePairs; the code of the returned
     * char becomes the column count of the pair table.
     */
    private var pairSeed: Char = '\u0000'
    /**
     * Character grid used by decodePairs. When it is non-null, each entry is first mapped through
     * a reflected helper into a translated copy, and the stored array itself is left unchanged.
     */
    private var pairTable: CharArray? = null
    /**
     * decodeXor XORs this value with a fixed constant before handing it to XorDecodeState.prepare.
     * It also passes the raw value to the per-character helper.
     */
    private var xorKey: Long = 0L

    /**
     * The decoders read the fields set here, so these calls must complete before any decode.
     * Kotlin runs this block on first access to the object, before any public method body
     * executes.
     */
    init {
        initMethodNames()
        initKeys()
    }

    /**
     * Base64url-encoded affine x and y coordinates of an EC public key.
     */
    class EcCoordinates(val x: String, val y: String) {
        /**
         * Compares by value on both coordinates, so two instances built from the same key are
         * equal.
         */
        override fun equals(other: Any?): Boolean =
            other is EcCoordinates && x == other.x && y == other.y

        /**
         * Combines the two strings as 31 * x + y, which stays consistent with equals because it
         * uses the same two fields.
         */
        override fun hashCode(): Int = 31 * x.hashCode() + y.hashCode()

        /**
         * Builds the text from two decoded pieces with the coordinates placed between them, in the
         * form prefix, x, separator, y.
         */
        override fun toString(): String {
            val prefixOut = arrayOfNulls<Any>(1)
            decodeLongs(
                ViewConfiguration.getMaximumDrawingCacheSize() shr 24,
                (TextUtils.lastIndexOf("", '0') + 23792).toChar(),
                Color.green(0) + 14,
                prefixOut
            )
            // intern() returns the canonical pooled instance, so repeated calls share one String
            // object for the prefix.
            val prefix = (prefixOut[0] as String).intern()
            val currentX = x
            val separatorOut = arrayOfNulls<Any>(1)
            decodeLongs(
                15 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1).toChar(),
                4 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                separatorOut
            )
            return prefix + currentX + (separatorOut[0] as String).intern() + y + ""
        }

        companion object {
            /**
             * Byte table read by decodeLookupName. Like methodNameBytes, it is public and mutable.
             */
            @JvmField
            var lookupNameBytes: ByteArray? = null

            /**
             * decodeLongs uses only its low three bits (seed and 7) to choose the arguments of the
             * first reflective name lookup.
             */
            @JvmField
            var lookupNameSeed: Int = 0

            /**
             * Source table indexed by offset plus position in decodeLongs; each entry is a char
             * whose code is fed to a reflected helper.
             */
            private var longTable: CharArray? = null
            /**
             * Passed unchanged to the second reflected helper for every character, together with
             * the position and the caller's key char.
             */
            private var longKey: Long = 0L

            /**
             * Runs on first use of the companion, so decodeLongs and decodeLookupName always see
             * the tables and key set here.
             */
            init {
                initLookupNames()
                longTable = charArrayOf()
                longKey = 4723769493559608219L
            }

            /** Decodes an embedded string constant into [out]. */
            private fun decodeLongs(offset: Int, key: Char, length: Int, out: Array<Any?>) {
                // Works in two passes over length positions. The first pass turns each table entry
                // into a Long through two reflected helpers. The second pass narrows each Long to
                // a char. Both passes advance state.index only through the reflected (state,
                // state) helper.
                val state = LongDecodeState()
                val values = LongArray(length)
                state.index = 0
                while (state.index < length) {
                    val index = state.index
                    // Reads longTable starting at offset, so offset + length must stay within the
                    // table or the read throws ArrayIndexOutOfBoundsException.
                    val entry = longTable!![offset + index]
                    val cache = ReflectiveLoader.methodCache
                    val mapped = try {
                        val args = arrayOf<Any?>(entry.code)
                        // The method is resolved on the first miss and stored under this key, so
                        // later characters and later calls skip the class load and the name
                        // decoding.
                        var method = cache[1714484225]
                        if (method == null) {
                            val cls = ReflectiveLoader.loadClass(
                                TextUtils.getOffsetBefore("", 0) + 47,
                                (ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1).toChar(),
                                756 - TextUtils.indexOf("", "", 0, 0)
                            ) as Class<*>
                            // seedBits is seed and 7, a value from 0 to 7, and seedOffset is one
                            // less. seedOffset is passed as both start and count, so it also sets
                            // the length of the decoded name.
                            val seedBits = (lookupNameSeed and 7).toByte()
                            val seedOffset = (seedBits - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeLookupName(seedBits.toInt(), seedOffset.toInt(), seedOffset.toInt(), nameOut)
                            // The lookup expects a public method taking a single int. invoke(null,
                            // ...) below works only if that method is static.
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[1714484225] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown inside the target in
                        // InvocationTargetException. Rethrowing the cause surfaces the real
                        // exception, and the Throwable itself is rethrown when there is no cause.
                        throw e.cause ?: e
                    }
                    val position = state.index.toLong()
                    val currentKey = longKey
                    // Combines the mapped entry, its position, longKey and the caller's key char
                    // into the final value for that position.
                    values[index] = try {
                        val args = arrayOf<Any?>(mapped, position, currentKey, key.code)
                        var method = cache[2142154021]
                        if (method == null) {
                            val cls = ReflectiveLoader.loadClass(
                                46 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 57932).toChar(),
                                TextUtils.getOffsetAfter("", 0) + 2226
                            ) as Class<*>
                            val longType = Long::class.javaPrimitiveType
                            method = cls.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                            cache[2142154021] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // No other line in this loop changes state.index, so the loop ends only if
                    // this helper advances it. Passing the same object twice lets the helper read
                    // and write it.
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = cache[-608734725]
                        if (method == null) {
                            val cls = ReflectiveLoader.loadClass(
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 47,
                                (TextUtils.lastIndexOf("", '0', 0) + 20771).toChar(),
                                1380 - (ViewConfiguration.getEdgeSlop() shr 16)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeLookupName(0, 0, 0, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            cache[-608734725] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Second pass: state.index is reset to 0 so the same stepping helper can walk the
                // positions again.
                val chars = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val index = state.index
                    // toInt().toChar() keeps only the low 16 bits. For example, 0x10041 becomes
                    // the char 0x0041.
                    chars[index] = values[index].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectiveLoader.methodCache
                        // Uses the same cache key as the stepping call in the first pass, so the
                        // method found there is reused and the class load below runs only on a
                        // cache miss.
                        var method = cache[-608734725]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val cls = ReflectiveLoader.loadClass(
                                47 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                (20770 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                                android.os.Process.getGidForName("") + 1381
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeLookupName(0, 0, 0, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            cache[-608734725] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(chars)
            }

            /** Decodes the name of a method looked up by reflection into [out]. */
            private fun decodeLookupName(base: Int, start: Int, count: Int, out: Array<Any?>) {
                // The name has count * 2 + 1 bytes. With count 0 the loop stores one byte and
                // returns before it reads the table.
                val length = count * 2 + 1
                var value = base + 114
                // Each unit of start moves the first table read four bytes back from index 4.
                var position = 4 - start * 4
                val bytes = lookupNameBytes
                val result = ByteArray(length)
                // With no table, the starting position is added to the first value and the read
                // position moves forward by one, although any later read would still fail on
                // bytes!!.
                if (bytes == null) {
                    value += position++
                }
                var i = 0
                while (true) {
                    result[i] = value.toByte()
                    if (++i == length) {
                        // The deprecated String(byte[], hibyte) constructor with hibyte 0 turns
                        // each byte into a char from 0 to 255, with no charset decoding.
                        out[0] = java.lang.String(result, 0).toString()
                        return
                    }
                    // Each following byte is a running sum: the table byte at position is added to
                    // the previous value, and the result is truncated when stored.
                    value = bytes!![position] + value
                    position++
                }
            }

            /**
             * Public so both the companion init and other callers can reset the lookup table and
             * seed.
             */
            internal fun initLookupNames() {
                lookupNameBytes = byteArrayOf()
                lookupNameSeed = 185
            }
        }
    }

    /**
     * Encrypts [plaintext] as a compact JWE using direct encryption with [sharedKeyBytes];
     * the content encryption method depends on whether the key is 16 bytes long.
     */
    fun encryptJwe(plaintext: String, sharedKeyBytes: ByteArray): String {
        // Only JOSEException is caught here. Other exceptions, such as a failure inside a
        // reflected decoder, reach the caller unwrapped.
        try {
            val algorithmOut = arrayOfNulls<Any>(1)
            decodeXor("", ExpandableListView.getPackedPositionGroup(0L), algorithmOut)
            // The key is used directly as the content encryption key, so its length must match the
            // method chosen on the next line.
            val sek = SecretKeySpec(sharedKeyBytes, (algorithmOut[0] as String).intern())
            // Only an exactly 16-byte key selects A128GCM. Every other length, for example 32,
            // selects A256GCM.
            val enc = if (sharedKeyBytes.size == 16) EncryptionMethod.A128GCM else EncryptionMethod.A256GCM
            val logger = Logger
            val encLabelOut = arrayOfNulls<Any>(1)
            decodePairs("", ImageFormat.getBitsPerPixel(0) + 52, (TextUtils.indexOf("", '0') + 17).toByte(), encLabelOut)
            logger.log((encLabelOut[0] as String).intern() + enc)
            // With alg DIR no encrypted key is produced; the shared key encrypts the content
            // directly and the typ header is set to JOSE.
            val jweHeader = JWEHeader.Builder(JWEAlgorithm.DIR, enc)
                .type(JOSEObjectType.JOSE)
                .build()
            val headerLabelOut = arrayOfNulls<Any>(1)
            decodeXor("", ViewConfiguration.getKeyRepeatDelay() shr 16, headerLabelOut)
            logger.log((headerLabelOut[0] as String).intern() + jweHeader)
            val payloadLabelOut = arrayOfNulls<Any>(1)
            decodePairs(
                "",
                TextUtils.indexOf("", '0') + 40,
                (SystemClock.uptimeMillis().compareTo(0L) + 89).toByte(),
                payloadLabelOut
            )
            logger.log((payloadLabelOut[0] as String).intern())
            // encrypt must run before serialize, which serializes only an encrypted object into
            // the five-part compact form.
            val jweObject = JWEObject(jweHeader, Payload(plaintext))
            jweObject.encrypt(DirectEncrypter(sek))
            val serialized = jweObject.serialize()
            val resultLabelOut = arrayOfNulls<Any>(1)
            decodePairs("", 39 - ExpandableListView.getPackedPositionGroup(0L), (View.resolveSize(0, 0) + 90).toByte(), resultLabelOut)
            logger.log((resultLabelOut[0] as String).intern() + serialized)
            return serialized
        } catch (e: JOSEException) {
            val messageOut = arrayOfNulls<Any>(1)
            decodeXor("", ViewConfiguration.getScrollBarFadeDuration() shr 16, messageOut)
            throw DmsSecurityException((messageOut[0] as String).intern(), e)
        }
    }

    /**
     * Signs [body] with the EC key pair and the JWS header parsed from [header]
     * and returns the serialized JWS.
     */
    fun signJws(key: KeyPair, header: String, body: String): String {
        // !! throws NullPointerException for a key pair without a public key. The cast throws
        // ClassCastException for non-EC keys. Neither is converted to DmsSecurityException.
        val publicKey: PublicKey = key.public!!
        val ecPublicKey = publicKey as ECPublicKey
        // The JWK is always labeled with the P-256 curve and carries the private key, so
        // ECDSASigner can sign with it.
        val ecKey = ECKey.Builder(Curve.P_256, ecPublicKey).privateKey(key.private).build()
        val jws = try {
            // The caller supplies the header as JSON text; JSONs that don't parse as a JWS header
            // raise ParseException, which is handled below.
            val jwsObject = JWSObject(JWSHeader.parse(header), Payload(body))
            jwsObject.sign(ECDSASigner(ecKey))
            // The header, body and serialized result are logged only after signing succeeds, so a
            // failed signature logs nothing.
            val serialized = jwsObject.serialize()
            val logger = Logger
            val headerLabelOut = arrayOfNulls<Any>(1)
            decodeXor("", Color.rgb(0, 0, 0) + 16777216, headerLabelOut)
            logger.log((headerLabelOut[0] as String).intern() + header)
            val payloadLabelOut = arrayOfNulls<Any>(1)
            decodePairs(
                "",
                30 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                (23 - Drawable.resolveOpacity(0, 0)).toByte(),
                payloadLabelOut
            )
            logger.log((payloadLabelOut[0] as String).intern() + body)
            val resultLabelOut = arrayOfNulls<Any>(1)
            decodeXor("", -1 - TextUtils.indexOf("", '0', 0, 0), resultLabelOut)
            logger.log((resultLabelOut[0] as String).intern() + serialized)
            serialized
        } catch (e: ParseException) {
            val messageOut = arrayOfNulls<Any>(1)
            decodePairs(
                "",
                69 - (ViewConfiguration.getEdgeSlop() shr 16),
                (126 - (ViewConfiguration.getScrollBarSize() shr 8)).toByte(),
                messageOut
            )
            throw DmsSecurityException((messageOut[0] as String).intern(), e)
        } catch (e: JOSEException) {
            val messageOut = arrayOfNulls<Any>(1)
            decodeXor("", TextUtils.indexOf("", '0', 0) + 1, messageOut)
            throw DmsSecurityException((messageOut[0] as String).intern(), e)
        }
        return jws
    }

    /**
     * Applies the AES key wrap cipher, keyed with [cek], to [kekBytes] and returns
     * the encoded resulting key.
     */
    fun wrapKeyAes(cek: ByteArray, kekBytes: ByteArray): ByteArray {
        try {
            val wrappingAlgorithmOut = arrayOfNulls<Any>(1)
            decodePairs(
                "",
                7 - Drawable.resolveOpacity(0, 0),
                (53 - View.MeasureSpec.makeMeasureSpec(0, 0)).toByte(),
                wrappingAlgorithmOut
            )
            // ConcatKDF is built with a decoded algorithm name, and the key material is derived
            // with it rather than produced by a key wrap.
            val cipher = ConcatKDF((wrappingAlgorithmOut[0] as String).intern())
            val keyAlgorithmOut = arrayOfNulls<Any>(1)
            decodeXor("", KeyEvent.normalizeMetaState(0), keyAlgorithmOut)
            // cek becomes the shared secret, 1280 is passed as the requested key length, and
            // kekBytes is passed as the other-info input.
            val key = cipher.deriveKey(SecretKeySpec(cek, (keyAlgorithmOut[0] as String).intern()), 1280, kekBytes)
            // A null derived key becomes a DmsSecurityException with no cause.
            if (key == null) {
                val messageOut = arrayOfNulls<Any>(1)
                decodeXor("", ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1, messageOut)
                throw DmsSecurityException((messageOut[0] as String).intern())
            }
            return key.encoded
        } catch (e: JOSEException) {
            val messageOut = arrayOfNulls<Any>(1)
            decodePairs(
                "",
                23 - TextUtils.getTrimmedLength(""),
                ((ViewConfiguration.getFadingEdgeLength() shr 16) + 65).toByte(),
                messageOut
            )
            throw DmsSecurityException((messageOut[0] as String).intern(), e)
        }
    }

    /**
     * Builds a JWS header from [customParams] and a fixed object type and returns it as a string.
     */
    fun serializeJwe(customParams: String): String {
        // The caller string goes into the kid header, and the algorithm is fixed to ES256.
        val builder = JWSHeader.Builder(JWSAlgorithm.ES256).keyID(customParams)
        val typeOut = arrayOfNulls<Any>(1)
        decodeXor("", -1 - ImageFormat.getBitsPerPixel(0), typeOut)
        // The typ value is a decoded string rather than one of the library's predefined
        // JOSEObjectType constants.
        val header = builder
            .type(JOSEObjectType((typeOut[0] as String).intern()))
            .build()
        val labelOut = arrayOfNulls<Any>(1)
        decodePairs(
            "",
            33 - ExpandableListView.getPackedPositionType(0L),
            (KeyEvent.keyCodeFromString("") + 76).toByte(),
            labelOut
        )
        Logger.log((labelOut[0] as String).intern() + header)
        // Returns the header's string form; nothing is signed here and no exceptions are caught.
        return header.toString()
    }

    /**
     * Parses the compact JWE [jws], decrypts it with [keyBytes] and returns the payload.
     */
    fun decryptJws(jws: String, keyBytes: ByteArray): String {
        val payload = try {
            // Although the parameter is named jws, the input is parsed as a JWE. Compact strings
            // that are not five-part JWEs raise ParseException.
            val jwsObject = JWEObject.parse(jws)
            val algorithmOut = arrayOfNulls<Any>(1)
            decodeXor("", View.MeasureSpec.getMode(0), algorithmOut)
            // AESDecrypter unwraps the content key with keyBytes, so this pairs with encryptJws
            // when both are given the same key bytes.
            val verifier = AESDecrypter(
                SecretKeySpec(keyBytes, (algorithmOut[0] as String).intern())
            )
            // A wrong key or a tampered token fails here with JOSEException, and no payload is
            // returned.
            jwsObject.decrypt(verifier)
            val text = jwsObject.payload.toString()
            val labelOut = arrayOfNulls<Any>(1)
            decodePairs(
                "",
                ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 29,
                ((ViewConfiguration.getJumpTapTimeout() shr 16) + 123).toByte(),
                labelOut
            )
            // Only a fixed label is logged; the decrypted text is not passed to the logger.
            Logger.log((labelOut[0] as String).intern())
            text
        } catch (e: ParseException) {
            val messageOut = arrayOfNulls<Any>(1)
            decodeXor("", Drawable.resolveOpacity(0, 0), messageOut)
            throw DmsSecurityException((messageOut[0] as String).intern(), e)
        } catch (e: JOSEException) {
            val messageOut = arrayOfNulls<Any>(1)
            decodeXor("", ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 1, messageOut)
            throw DmsSecurityException((messageOut[0] as String).intern(), e)
        }
        return payload
    }

    /**
     * Encrypts [payloadJson] as a compact JWE with AES key wrap using [keyBytes];
     * the key size selects the content encryption method and with it the wrap algorithm.
     */
    fun encryptJws(payloadJson: String, keyBytes: ByteArray): String {
        // Unlike encryptJwe, keyBytes here is a key-encryption key; the library generates a fresh
        // content key for each call and wraps it with this key.
        try {
            val algorithmOut = arrayOfNulls<Any>(1)
            decodeXor("", -1 - KeyEvent.getModifierMetaStateMask().toByte(), algorithmOut)
            val sek = SecretKeySpec(keyBytes, (algorithmOut[0] as String).intern())
            // The same size rule as encryptJwe applies: a 16-byte key selects A128GCM and every
            // other length selects A256GCM.
            val enc = if (keyBytes.size == 16) EncryptionMethod.A128GCM else EncryptionMethod.A256GCM
            val logger = Logger
            val encLabelOut = arrayOfNulls<Any>(1)
            decodePairs(
                "",
                44 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                (View.resolveSizeAndState(0, 0, 0) + 54).toByte(),
                encLabelOut
            )
            logger.log((encLabelOut[0] as String).intern() + enc)
            // The identity comparison works because enc holds one of the two library singletons.
            // For example, a 16-byte key gives A128GCM with A128KW, and a 32-byte key gives
            // A256GCM with A256KW.
            val jweAlg = if (EncryptionMethod.A128GCM === enc) JWEAlgorithm.A128KW else JWEAlgorithm.A256KW
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val algLabelOut = arrayOfNulls<Any>(1)
            decodeXor(
                "",
                if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1,
                algLabelOut
            )
            logger.log((algLabelOut[0] as String).intern() + jweAlg)

            // The wrap algorithm and the content method come from the same size check, so both
            // always use the same AES strength.
            val header = JWEHeader.Builder(jweAlg, enc)
                .type(JOSEObjectType.JOSE)
                .build()
            val length = PointF.length(0.0f, 0.0f)
            val headerLabelOut = arrayOfNulls<Any>(1)
            decodeXor("", if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1, headerLabelOut)
            logger.log((headerLabelOut[0] as String).intern() + header)

            val jwsObject = JWEObject(header, Payload(payloadJson))

            // encrypt must come before serialize. The result carries the wrapped content key in
            // its second part.
            jwsObject.encrypt(AESEncrypter(sek))

            // The serialized token is logged in full before it is returned.
            val serialized = jwsObject.serialize()
            val resultLabelOut = arrayOfNulls<Any>(1)
            decodePairs(
                "",
                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 31,
                (27 - TextUtils.getCapsMode("", 0, 0)).toByte(),
                resultLabelOut
            )
            logger.log((resultLabelOut[0] as String).intern() + serialized)
            return serialized
        } catch (e: JOSEException) {
            val messageOut = arrayOfNulls<Any>(1)
            decodePairs(
                "",
                View.MeasureSpec.getSize(0) + 62,
                (43 - SystemClock.elapsedRealtime().compareTo(0L)).toByte(),
                messageOut
            )
            throw DmsSecurityException((messageOut[0] as String).intern(), e)
        }
    }

    /**
     * Extracts the affine x and y coordinates of [key] as base64url strings;
     * coordinates shorter than 32 bytes are padded to 32 bytes first, and the sign byte of a
     * 33-byte one is dropped.
     */
    fun toEcCoordinates(key: ECPublicKey): EcCoordinates {
        // BigInteger.toByteArray gives a minimal two's-complement form. It can be shorter than 32
        // bytes when the value has leading zero bytes, or 33 bytes when the top bit is set and a
        // zero sign byte is added.
        val xBytes = key.w.affineX.toByteArray()
        val yBytes = key.w.affineY.toByteArray()
        val logger = Logger
        val xLabelOut = arrayOfNulls<Any>(1)
        decodePairs("", (ViewConfiguration.getTouchSlop() shr 8) + 19, (Drawable.resolveOpacity(0, 0) + 119).toByte(), xLabelOut)
        logger.log((xLabelOut[0] as String).intern() + xBytes.size)
        val yLabelOut = arrayOfNulls<Any>(1)
        decodePairs(
            "",
            19 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            (TextUtils.getTrimmedLength("") + 103).toByte(),
            yLabelOut
        )
        logger.log((yLabelOut[0] as String).intern() + yBytes.size)
        // Arrays shorter than 32 bytes go to ArrayPadder.padLeft with target 32 and fill byte 0.
        // Otherwise the last 32 bytes are kept, so a 33-byte array drops its first byte, and a
        // 32-byte array is copied whole.
        val paddedX = if (xBytes.size < 32) ArrayPadder.padLeft(xBytes, 32, 0.toByte()) else xBytes.copyOfRange(xBytes.size - 32, xBytes.size)
        val paddedY = if (yBytes.size < 32) ArrayPadder.padLeft(yBytes, 32, 0.toByte()) else yBytes.copyOfRange(yBytes.size - 32, yBytes.size)
        // Each coordinate is encoded separately after being fixed to 32 bytes.
        val x = encodeToBase64Url(paddedX)
        val y = encodeToBase64Url(paddedY)
        return EcCoordinates(x = x, y = y)
    }

    /**
     * Sets the key and tables used by decodeXor and decodePairs; called from the object's init
     * block.
     */
    internal fun initKeys() {
        xorKey = 1422126340993534686L
        pairTable = charArrayOf()
        pairSeed = '\u9007'
    }

    /**
     * Sets the byte table used by decodeMethodName when it builds reflective method names.
     */
    internal fun initMethodNames() {
        methodNameBytes = byteArrayOf()
        methodNameSeed = 163
    }

    /** Decodes an embedded string constant into [out]. */
    private fun decodeXor(encoded: String?, seed: Int, out: Array<Any?>) {
        // encoded may be null; chars is then null and is handed to prepare as is.
        val chars = encoded?.toCharArray()
        val state = XorDecodeState()
        // prepare returns the working char array. Its first four chars form a mask, and the
        // decoded text starts at index 4.
        val decoded = XorDecodeState.prepare(xorKey xor 0xf5cd30080ba53f56UL.toLong(), chars, seed)
        // Starting at 4 means indices 0 to 3 are never overwritten, so the mask stays fixed for
        // the whole loop.
        state.index = 4
        while (state.index < decoded.size) {
            val index = state.index
            state.offset = index - 4
            // Each char is XORed with the mask char at index % 4. For example, index 9 uses
            // decoded[1], and offset becomes 5.
            val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
            val offset = state.offset.toLong()
            val currentKey = xorKey
            val cache = ReflectiveLoader.methodCache
            // The reflected helper maps the masked value, its offset from the start of the text,
            // and xorKey to the final char, written back in place.
            decoded[index] = try {
                val args = arrayOf<Any?>(mixed, offset, currentKey)
                var method = cache[-1198817668]
                if (method == null) {
                    val cls = ReflectiveLoader.loadClass(
                        46 - View.getDefaultSize(0, 0),
                        (TextUtils.getOffsetAfter("", 0) + 46912).toChar(),
                        (ViewConfiguration.getTapTimeout() shr 16) + 1091
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    // Every decodeMethodName call in this file passes start 0 and count 0, so each
                    // reflected name is a single character taken from base.
                    decodeMethodName(0, 0x37, 0, nameOut)
                    val longType = Long::class.javaPrimitiveType
                    method = cls.getMethod(nameOut[0] as String, longType, longType, longType)
                    cache[-1198817668] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The loop condition depends on this helper advancing state.index, since nothing else
            // in the loop changes it.
            try {
                val args = arrayOf<Any?>(state, state)
                var method = cache[-770973913]
                if (method == null) {
                    val cls = ReflectiveLoader.loadClass(
                        54 - View.MeasureSpec.getMode(0),
                        ((ViewConfiguration.getPressedStateDuration() shr 16) + 6094).toChar(),
                        335 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0x34, 0, nameOut)
                    method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    cache[-770973913] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Drops the four mask chars, so a working array of size n yields a string of n - 4 chars.
        out[0] = String(decoded, 4, decoded.size - 4)
    }

    /** Decodes an embedded string constant into [out]. */
    private fun decodePairs(encoded: String?, length: Int, shift: Byte, out: Array<Any?>) {
        val chars = encoded?.toCharArray()
        val state = PairDecodeState()
        var table = pairTable
        // The translated copy is local, so pairTable itself keeps its stored entries across calls.
        if (table != null) {
            val tableLength = table.size
            val translated = CharArray(tableLength)
            for (i in 0 until tableLength) {
                val entry = table[i]
                translated[i] = try {
                    val args = arrayOf<Any?>(entry.code)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[-1022845941]
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val cls = ReflectiveLoader.loadClass(
                            47 - currentThreadTimeMillis.compareTo(-1L),
                            (KeyEvent.getDeadChar(0, 0) + 12174).toChar(),
                            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 1799
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 2, 0, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[-1022845941] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // From here on table refers to the translated grid, which both pair branches below
            // index as row * columns + column.
            table = translated
        }
        // Uses the same cache key and helper as the table translation above, applied to pairSeed
        // to get the grid width.
        val columns = try {
            val args = arrayOf<Any?>(pairSeed.code)
            val cache = ReflectiveLoader.methodCache
            var method = cache[-1022845941]
            if (method == null) {
                val cls = ReflectiveLoader.loadClass(
                    SystemClock.elapsedRealtime().compareTo(0L) + 45,
                    (12174 - Drawable.resolveOpacity(0, 0)).toChar(),
                    1800 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                decodeMethodName(0, 2, 0, nameOut)
                method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                cache[-1022845941] = method
            }
            ((method as Method).invoke(null, *args) as Char).code
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // chars must hold at least length entries, or the reads below throw
        // ArrayIndexOutOfBoundsException.
        val decoded = CharArray(length)
        val pairLength: Int
        // An odd length leaves a last char that has no partner, and that char is only shifted. For
        // example, length 5 processes pairs at 0 and 2 and shifts index 4.
        if (length % 2 != 0) {
            pairLength = length - 1
            decoded[pairLength] = (chars!![pairLength].code - shift).toChar()
        } else {
            pairLength = length
        }
        // With length 1, pairLength is 0, so only the unpaired char is decoded.
        if (pairLength > 1) {
            state.index = 0
            while (state.index < pairLength) {
                val index = state.index
                val first = chars!![index]
                state.first = first
                val second = chars[index + 1]
                state.second = second
                // Two equal chars are not looked up in the grid; each is only shifted down by
                // shift.
                if (first == second) {
                    decoded[index] = (first.code - shift).toChar()
                    decoded[index + 1] = (second.code - shift).toChar()
                } else {
                    val cache = ReflectiveLoader.methodCache
                    // The helper receives state and columns, returns a position, and fills in the
                    // row and column fields of state that the branches below read.
                    val position = try {
                        val args = arrayOf<Any?>(
                            state, state, columns, state, state, columns,
                            state, state, columns, state, state, columns, state
                        )
                        var method = cache[579860185]
                        if (method == null) {
                            val cls = ReflectiveLoader.loadClass(
                                47 - View.MeasureSpec.getSize(0),
                                (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(),
                                Color.red(0) + 756
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, nameOut)
                            val objectType = Any::class.java
                            val intType = Int::class.javaPrimitiveType
                            method = cls.getMethod(
                                nameOut[0] as String,
                                objectType, objectType, intType, objectType, objectType, intType,
                                objectType, objectType, intType, objectType, objectType, intType, objectType
                            )
                            cache[579860185] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val firstColumn = state.firstColumn
                    // When the returned position differs from the first column, the code picks
                    // between the different-row case and the same-row case.
                    if (position != firstColumn) {
                        val firstRow = state.firstRow
                        val secondRow = state.secondRow
                        // Different rows: each char takes the grid cell at its own row and column
                        // from state.
                        if (firstRow != secondRow) {
                            val secondIndex = secondRow * columns + state.secondColumn
                            val target = state.index
                            decoded[target] = table!![firstRow * columns + firstColumn]
                            decoded[target + 1] = table[secondIndex]
                        } else {
                            // Same row: both columns move one to the left with wraparound, so with
                            // 5 columns, column 0 becomes 4. The two chars then take each other's
                            // shifted column.
                            val secondColumn = (state.secondColumn + columns - 1) % columns
                            state.secondColumn = secondColumn
                            val shiftedFirstColumn = (firstColumn + columns - 1) % columns
                            state.firstColumn = shiftedFirstColumn
                            val target = state.index
                            decoded[target] = table!![firstRow * columns + secondColumn]
                            decoded[target + 1] = table[secondRow * columns + shiftedFirstColumn]
                        }
                    } else {
                        // When the position equals the first column, a second reflected helper
                        // supplies the first char's grid index, and the second char uses its own
                        // row with the first column.
                        val tableIndex = try {
                            val args = arrayOf<Any?>(
                                state, state, columns, columns, state, state,
                                columns, columns, state, columns, state
                            )
                            var method = cache[-24476399]
                            if (method == null) {
                                val cls = ReflectiveLoader.loadClass(
                                    103 - AndroidCharacter.getMirror('0').code,
                                    (-16719767 - Color.rgb(0, 0, 0)).toChar(),
                                    Gravity.getAbsoluteGravity(0, 0) + 608
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 3, 0, nameOut)
                                val objectType = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                method = cls.getMethod(
                                    nameOut[0] as String,
                                    objectType, objectType, intType, intType, objectType, objectType,
                                    intType, intType, objectType, intType, objectType
                                )
                                cache[-24476399] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.secondRow * columns + state.firstColumn
                        val target = state.index
                        decoded[target] = table!![tableIndex]
                        decoded[target + 1] = table[secondIndex]
                    }
                }
                // Advances by a whole pair. This loop does not use the reflected stepping helper.
                state.index += 2
            }
        }
        // Applied to every char, including the unpaired and equal-pair ones, as the last step
        // before the string is built.
        for (i in 0 until length) {
            decoded[i] = (decoded[i].code xor 0x359a).toChar()
        }
        out[0] = String(decoded)
    }

    /** Decodes the name of a method looked up by reflection into [out]. */
    private fun decodeMethodName(start: Int, base: Int, count: Int, out: Array<Any?>) {
        val bytes = methodNameBytes
        // The first byte of the name is 120 minus base, and later bytes add table entries to it.
        var value = 120 - base
        var position = 4 - start * 2
        val length = count * 3 + 1
        val result = ByteArray(length)
        val last = length - 1
        // Without a table the start value and position are adjusted, as in decodeLookupName.
        if (bytes == null) {
            value = position++ + value
        }
        var i = 0
        while (true) {
            result[i] = value.toByte()
            val next = i + 1
            // The name has count * 3 + 1 bytes, so the loop stops after writing the byte at index
            // last.
            if (i == last) {
                out[0] = java.lang.String(result, 0).toString()
                return
            }
            // Reached only when count is above 0; the table must then hold entries from position
            // onward.
            value += bytes!![position]
            position++
            i = next
        }
    }
}
