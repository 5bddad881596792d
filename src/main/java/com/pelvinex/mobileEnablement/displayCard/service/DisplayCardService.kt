/*
 * Issues the card request to the display-card API and decodes the encrypted nonce it returns.
 * postCardRequest builds the request path and an auth header name and value from strings produced
 * by the companion's decodeString, then posts an encrypted AppInfo body. decodeString works out a
 * length and then the characters, one after another, from the companion's static byte or short
 * tables. It calls helper methods through invokeCached, which stores each Method in
 * ReflectiveLoader's shared cache by an integer key. Every decode call reads and rewrites the
 * shared branchSeed and branchState counters, so the companion's decoding keeps mutable static
 * state.
 */
package com.pelvinex.mobileEnablement.displayCard.service

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.displayCard.nonce.AppInfo
import com.pelvinex.mobileEnablement.displayCard.nonce.EncryptedNonce
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState3
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileEnablement.dms.security.createAuthHeader
import com.pelvinex.mobileEnablement.dms.security.decode
import com.pelvinex.mobileEnablement.dms.security.encryptBody
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.DataProvider
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Reuses BaseService's environmentConfig, dataProvider and defaultHeaders to reach the card
 * endpoint.
 */
class DisplayCardService(configuration: EnvironmentConfiguration, httpConfiguration: HttpConfiguration) :
    BaseService(configuration, httpConfiguration) {

    /**
     * Suspends while the provider posts; any network or decode failure comes back inside the
     * returned NetworkResult rather than as a separate channel.
     */
    suspend fun postCardRequest(appInfo: AppInfo): NetworkResult<EncryptedNonce> {
        val apiProductPath = environmentConfig.apiProductPath
        // decodeString writes its result into slot 0 of a one-element array, so each decoded value
        // needs its own holder that is read and cast to String after the call.
        val segmentOut = arrayOfNulls<Any>(1)
        decodeString(
            (ViewConfiguration.getJumpTapTimeout() shr 16) - 1369004715,
            (TextUtils.getOffsetBefore("", 0) - 9).toShort(),
            3 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
            -2074293932 - TextUtils.getTrimmedLength(""),
            (-1 - TextUtils.lastIndexOf("", '0', 0)).toByte(),
            segmentOut
        )
        // The cast assumes decodeString always stores a String; it sets out[0] on every path that
        // returns normally.
        val segment = (segmentOut[0] as String).intern()
        val externalAppId = environmentConfig.externalAppId
        val suffixOut = arrayOfNulls<Any>(1)
        decodeString(
            (ViewConfiguration.getFadingEdgeLength() shr 16) - 1369004710,
            (KeyEvent.getDeadChar(0, 0) - 65).toShort(),
            SystemClock.elapsedRealtimeNanos().compareTo(0L) + 9,
            -2074293932 - (ViewConfiguration.getTouchSlop() shr 8),
            ExpandableListView.getPackedPositionGroup(0L).toByte(),
            suffixOut
        )
        // The auth header below is computed over this same relative path, so the path string must
        // be fully assembled before the header value is created.
        val path = "/" + apiProductPath + segment + externalAppId + (suffixOut[0] as String).intern()
        val provider: DataProvider = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl + path)
        // The default headers are copied into a builder, so adding the auth header leaves the
        // shared defaultHeaders untouched.
        val builder = defaultHeaders.newBuilder()
        val headerNameOut = arrayOfNulls<Any>(1)
        decodeString(
            Color.green(0) - 1369004697,
            (TextUtils.getOffsetAfter("", 0) - 9).toShort(),
            9 - View.combineMeasuredStates(0, 0),
            KeyEvent.keyCodeFromString("") - 2074293914,
            TextUtils.getOffsetBefore("", 0).toByte(),
            headerNameOut
        )
        val headerName = (headerNameOut[0] as String).intern()
        val authOut = arrayOfNulls<Any>(1)
        decodeString(
            Color.green(0) - 1369004685,
            (TextUtils.indexOf("", '0', 0, 0) + 58).toShort(),
            Drawable.resolveOpacity(0, 0),
            -2074293900 - TextUtils.indexOf("", '0', 0),
            TextUtils.getCapsMode("", 0, 0).toByte(),
            authOut
        )
        // The header value comes from createAuthHeader, which takes a decoded string together with
        // the request path.
        val headers: Headers = builder.add(
            headerName,
            createAuthHeader((authOut[0] as String).intern(), path)
        ).build()
        val content: Content = encryptBody(appInfo)
        // A TypeToken subclass keeps the generic type BaseEncDataModel available at runtime for
        // the provider to deserialize the response.
        val type: Type = EncDataModelType().type
        val result: NetworkResult<BaseEncDataModel> = provider.post(endpoint, headers, content, type)
        // The encrypted response model is converted to EncryptedNonce by the decode extension.
        return result.decode(EncryptedNonce::class.java)
    }

    /**
     * Declared as a named subclass so that its superclass's type argument can be read back through
     * TypeToken.type.
     */
    class EncDataModelType : TypeToken<BaseEncDataModel>()

    companion object {
        @JvmField
        val nameTable: ByteArray = byteArrayOf()

        const val NAME_TABLE_KEY = 50

        // 0x92f7ab39b89471c3 as a signed long
        private const val MASK = -0x6d0854c6476b8e3dL

        /**
         * Nullable and read with the non-null assertion, so the short-based paths in decodeString
         * need this table set first.
         */
        private var shortTable: ShortArray? = null
        /**
         * branchSeed and branchState are rewritten with values modulo 128 throughout decodeString;
         * they are companion-wide and shared by every call.
         */
        private var branchSeed = 0
        private var branchState = 1
        private val keyOffset = -1198231097
        private val indexOffset = -385012888
        private val tableSeed = -1019787496
        /**
         * Holds its bytes in masked form; decodeString runs each byte through xorMask (or a
         * reflected helper) before use.
         */
        private val byteTable: ByteArray? = byteArrayOf()

        /**
         * The Int is sign-extended to Long, XORed with the 64-bit MASK and truncated back, so only
         * MASK's low 32 bits matter; applying it twice returns the input, e.g. xorMask(xorMask(5))
         * == 5.
         */
        private fun xorMask(value: Int): Int = (value.toLong() xor MASK).toInt()

        // Looks up a method through the shared cache and invokes it statically,
        // rethrowing the underlying cause of any failure.
        private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                val cache = ReflectiveLoader.methodCache
                var method = cache[key]
                if (method == null) {
                    method = lookup()
                    cache[key] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflective invocation wraps exceptions thrown by the target, so rethrowing the
                // cause surfaces the helper's own exception; failures without a cause are rethrown
                // as they are.
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated string into out[0].
        private fun decodeString(offset: Int, shift: Short, lengthKey: Int, seed: Int, xorKey: Byte, out: Array<Any?>) {
            val state = DecodeState3()
            val builder = StringBuilder()
            val key = keyOffset
            // The first reflected helper receives lengthKey and keyOffset and returns the length
            // as an Int; a result of -1 switches to working the length out from the tables.
            var length = invokeCached(1800365273, {
                val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val complexFloat = TypedValue.complexToFloat(0)
                val loaded = ReflectiveLoader.loadClass(
                    actionKeyTimeout.compareTo(0L) + 46,
                    (9130 - complexFloat.compareTo(0.0f)).toChar(),
                    KeyEvent.getModifierMetaStateMask().toByte() + 234
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                buildName(0, 0, 3, nameOut)
                loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            }, lengthKey, key) as Int
            val fromTable = length == -1
            // In table mode, a non-null byteTable is first copied through a reflected per-byte
            // helper; the copy lives in the local table only and byteTable itself is not changed.
            if (fromTable) {
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decrypted = ByteArray(size)
                    var position = 0
                    while (position < size) {
                        val step = branchState + 95
                        branchSeed = step % 128
                        if (step % 2 != 0) {
                            decrypted[position] = invokeCached(-1023054478, {
                                val first = TextUtils.getOffsetAfter("", 0) + 46
                                val minVolume = AudioTrack.getMinVolume()
                                val loaded = ReflectiveLoader.loadClass(
                                    first,
                                    (minVolume.compareTo(0.0f) + 12174).toChar(),
                                    Color.alpha(0) + 1800
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                buildName(0, 0, 0, nameOut)
                                loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            }, table[position].toInt()) as Byte
                            position = position shl 1
                        } else {
                            decrypted[position] = invokeCached(-1023054478, {
                                val complexFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val loaded = ReflectiveLoader.loadClass(
                                    complexFraction.compareTo(0.0f) + 46,
                                    (TextUtils.indexOf("", '0', 0, 0) + 12175).toChar(),
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1800
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                buildName(0, 0, 0, nameOut)
                                loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            }, table[position].toInt()) as Byte
                            position++
                        }
                    }
                    table = decrypted
                }
                // With byteTable present, the index comes from a reflected helper given offset and
                // indexOffset, and the masked byte plus xorMask(keyOffset) is truncated to a
                // signed byte; otherwise the short table is read at offset plus
                // xorMask(indexOffset) and truncated to a Short.
                length = if (table != null) {
                    val source = byteTable
                    val position = invokeCached(1800365273, {
                        val first = 47 - TextUtils.getOffsetBefore("", 0)
                        val complexFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val loaded = ReflectiveLoader.loadClass(
                            first,
                            (9130 - complexFraction.compareTo(0.0f)).toChar(),
                            Color.red(0) + 233
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        buildName(0, 0, 3, nameOut)
                        loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }, offset, indexOffset) as Int
                    (xorMask(source!![position].toInt()).toByte() + xorMask(keyOffset)).toByte().toInt()
                } else {
                    (xorMask(shortTable!![offset + xorMask(indexOffset)].toInt()).toShort() + xorMask(keyOffset))
                        .toShort().toInt()
                }
            }
            // A length of zero or less skips all decoding, and out[0] receives the empty builder's
            // contents.
            if (length > 0) {
                val seedValue = branchSeed
                branchState = (seedValue + 17) % 128
                // The read index starts at the far end of the encoded run because the loop below
                // walks backward; table mode shifts the start by one, e.g. offset 10, length 4 and
                // masked indexOffset 0 start at 12, or 13 in table mode.
                val start = offset + length - 2 + xorMask(indexOffset)
                val extra: Int
                if (fromTable) {
                    branchState = (seedValue + 69) % 128
                    extra = 1
                } else {
                    extra = 0
                }
                state.index = start + extra
                val tableSeedValue = tableSeed
                // A reflected helper given the state, seed, tableSeed and the builder fills
                // state.current with the first character and returns a StringBuilder, to which
                // that character is appended.
                val first = invokeCached(1672354738, {
                    val loaded = ReflectiveLoader.loadClass(
                        45 - ExpandableListView.getPackedPositionChild(0L),
                        (46911 - ImageFormat.getBitsPerPixel(0)).toChar(),
                        1090 - KeyEvent.getModifierMetaStateMask().toByte()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    buildName(0, 0, nameTable.size.toByte(), nameOut)
                    loaded.getMethod(
                        nameOut[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                }, state, seed, tableSeedValue, builder)
                (first as StringBuilder).append(state.current)
                // Each later character is computed relative to the previous one, so previous has
                // to be seeded with the first character before the loop.
                state.previous = state.current
                // This pass writes only to a local copy; the loop below reads byteTable directly
                // and applies xorMask itself.
                var table = byteTable
                if (table != null) {
                    val step = branchSeed + 49
                    branchState = step % 128
                    val size = table.size
                    val decrypted = ByteArray(size)
                    var position = if (step % 2 == 0) 1 else 0
                    while (position < size) {
                        decrypted[position] = xorMask(table[position].toInt()).toByte()
                        position++
                    }
                    table = decrypted
                }
                val useBytes: Boolean
                // Whether the loop reads bytes or shorts depends only on byteTable being non-null.
                if (table != null) {
                    branchState = (branchSeed + 79) % 128
                    useBytes = true
                } else {
                    useBytes = false
                }
                // The first character is already in the builder, so counting starts at 1 and the
                // loop adds length - 1 more.
                state.count = 1
                while (state.count < length) {
                    var current = branchState
                    val next = current + 51
                    branchSeed = next % 128
                    if (next % 2 == 0) {
                        if (useBytes) {
                            // Post-decrement means the current slot is read and the index then
                            // moves one step toward the start of the run.
                            val value = xorMask(byteTable!![state.index--].toInt()).toByte()
                            // The masked value plus shift is truncated to a byte, XORed with
                            // xorKey and added to the previous character's code; e.g. previous
                            // code 100 and a term of 3 give code 103.
                            state.current = (state.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                        } else {
                            val value = xorMask(shortTable!![state.index--].toInt()).toShort()
                            // The short branch follows the same step but truncates to a Short, so
                            // values outside the byte range survive.
                            state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                            current += 119
                            branchSeed = current % 128
                        }
                        builder.append(state.current)
                        state.previous = state.current
                        state.count++
                        continue
                    }
                    throw NullPointerException()
                }
            }
            // The builder holds every decoded character, or none when the length was not positive.
            out[0] = builder.toString()
        }

        // Builds a short name from the name table into out[0].
        private fun buildName(index: Int, lengthKey: Byte, offsetKey: Byte, out: Array<Any?>) {
            // With index 0 the read position starts at 4, and each loop pass after the first reads
            // one offset from the source and moves forward by one.
            var position = 4 - index * 4
            val source: ByteArray? = nameTable
            // The output size is 1 - lengthKey * 3, so lengthKey 0 yields one byte, while positive
            // keys give a size of zero or less and ByteArray rejects a negative size.
            val size = 1 - lengthKey * 3
            // Each output byte is a running sum that starts at 111 - offsetKey; e.g. offsetKey 3
            // with lengthKey 0 writes only the byte 108 and returns without reading the table.
            var value = 111 - offsetKey
            val bytes = ByteArray(size)
            val last = size - 1
            var written = 0
            if (source == null) {
                value = position++ + last
            }
            while (true) {
                // The byte is stored before the end check, so the last pass still writes its
                // value.
                bytes[written] = value.toByte()
                if (written == last) {
                    // High byte 0: each byte becomes the char of its unsigned value
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                written++
                val next = source!![position]
                position++
                value += next
            }
        }
    }
}
