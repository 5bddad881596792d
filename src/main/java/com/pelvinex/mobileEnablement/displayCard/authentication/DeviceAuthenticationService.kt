/*
 * Sends a form-encoded POST for device authentication details and parses the reply into
 * DeviceAuthenticationDetails. fetchAuthDetails gets its path prefix, path suffix, form key, form
 * value, content type and a header argument from decryptString. It joins the path with the
 * configured base URL and context path, then posts through dataProvider. decryptString builds
 * round keys from keyTable2 through a method found by reflection, then deciphers pairs of ints
 * sixteen rounds at a time. Reflected methods are stored in ReflectiveLoader.methodCache, and
 * later calls read them from there instead of loading them again.
 */
package com.pelvinex.mobileEnablement.displayCard.authentication

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.BlockCipher
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationDetails
import com.pelvinex.mobileEnablement.dms.security.defaultWithAuthHeaders
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.buildEndpoint
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import com.pelvinex.mobileFoundation.dataProvider.encodeFormUrl
import java.lang.reflect.Method

/**
 * environmentConfig and dataProvider are used unqualified and are assumed to come from
 * BaseService, so the configuration passed here decides both the host and the transport of the
 * request.
 */
class DeviceAuthenticationService(
    environmentConfiguration: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : BaseService(environmentConfiguration, httpConfiguration) {
    /**
     * Each string is written into a one-slot holder array and read back from slot 0. The relative
     * url is built once and passed to both buildEndpoint and defaultWithAuthHeaders, so the
     * request and its headers see the same path text. Exceptions from decryptString are not caught
     * here and propagate to the caller.
     */
    suspend fun fetchAuthDetails(): NetworkResult<DeviceAuthenticationDetails> {
        // Build the request path around the configured auth path
        val prefixHolder = arrayOfNulls<Any>(1)
        decryptString(intArrayOf(), TextUtils.indexOf("", "", 0, 0) + 5, prefixHolder)
        // intern() returns the pooled instance, so equal strings produced on repeated calls share
        // one String object.
        val pathPrefix = (prefixHolder[0] as String).intern()
        val apiAuthPath = environmentConfig.apiAuthPath
        val minVolume = AudioTrack.getMinVolume()
        val suffixHolder = arrayOfNulls<Any>(1)
        // The length is 21 minus the sign of AudioTrack.getMinVolume(), which is -1, 0 or 1. Every
        // float test in this class uses the same three-way sign expression.
        decryptString(
            intArrayOf(),
            21 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
            suffixHolder
        )
        // The url is the prefix, then apiAuthPath, then the suffix, with no separator added
        // between them.
        val url = pathPrefix + apiAuthPath + (suffixHolder[0] as String).intern()

        // Build the form-encoded body
        val minVolume1 = AudioTrack.getMinVolume()
        val keyHolder = arrayOfNulls<Any>(1)
        decryptString(
            intArrayOf(),
            (if (minVolume1 > 0.0f) 1 else if (minVolume1 == 0.0f) 0 else -1) + 10,
            keyHolder
        )
        val paramKey = (keyHolder[0] as String).intern()
        val valueHolder = arrayOfNulls<Any>(1)
        decryptString(intArrayOf(), 20 - TextUtils.indexOf("", "", 0), valueHolder)
        // encodeFormUrl receives a single-entry map, so the body carries exactly one key and value
        // pair.
        val resolvedBody = encodeFormUrl(mapOf(paramKey to (valueHolder[0] as String).intern()))
        val contentTypeHolder = arrayOfNulls<Any>(1)
        // shr 16 keeps only the bits of the delay above the low sixteen before 33 is added.
        decryptString(intArrayOf(), (ViewConfiguration.getScrollDefaultDelay() shr 16) + 33, contentTypeHolder)
        val contentType = (contentTypeHolder[0] as String).intern()

        // Headers
        val content = Content(resolvedBody, contentType)
        // The endpoint combines the base URL, the context path and the relative url from
        // environmentConfig.
        val endpoint = buildEndpoint(environmentConfig.baseUrl, environmentConfig.contextPath, url)
        val provider = dataProvider
        val methodHolder = arrayOfNulls<Any>(1)
        // This is the only call here that passes cipher input. The two ints form one 64-bit block
        // and yield four chars, and the length argument takes a prefix of those chars.
        decryptString(
            intArrayOf(-763699991, 1740468845),
            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 4,
            methodHolder
        )
        // body is passed by name, so the headers are computed from the same encoded body that is
        // later sent in content.
        val headers = defaultWithAuthHeaders(
            (methodHolder[0] as String).intern(),
            url,
            body = content.body
        )
        // Subclassing TypeToken keeps the generic argument available at runtime, so the response
        // is parsed as DeviceAuthenticationDetails.
        val type = DeviceAuthenticationTypeToken().type
        val result: NetworkResult<DeviceAuthenticationDetails> = provider.post(endpoint, headers, content, type)
        // This field lives in the companion object, so every instance shares it.
        stateB2 = (stateA2 + 19) % 128
        return result
    }

    companion object {
        private var stateA2: Int = 0
        private var stateB2: Int = 1
        /**
         * keyTable2 is the source for both key passes in decryptString. If it is null, both passes
         * are skipped and the !! on keyLength throws.
         */
        private var keyTable2: IntArray? = intArrayOf()
        private var counterBase: Int = 0
        private var counterIndex: Int = 1

        @JvmField
        val seedValue: Int = 172

        @JvmField
        val lookupBytes: ByteArray? = byteArrayOf()

        /**
         * Deciphers encryptedData two ints per block and stores the first numElements chars of the
         * result in out[0]. numElements must not exceed encryptedData.size * 2, or the String
         * constructor throws. Round keys are the keyTable2 entries after each one has passed
         * through a reflected int-to-int method.
         */
        private fun decryptString(encryptedData: IntArray, numElements: Int, out: Array<Any?>) {
            val blockCipher = BlockCipher()
            val resultStr = CharArray(4)
            val decryptedChars = CharArray(encryptedData.size * 2)

            // First pass over the key table
            var xorKeyTable = keyTable2
            if (xorKeyTable != null) {
                val tableSize = xorKeyTable.size
                val transformed = IntArray(tableSize)
                for (index in 0 until tableSize) {
                    val entry = xorKeyTable[index]
                    val value = try {
                        val args = arrayOf<Any?>(entry)
                        val cache = ReflectiveLoader.methodCache
                        // The lookup is keyed by a fixed int. On a miss, the owner class is loaded
                        // with three computed arguments, the name comes from decodeString, and the
                        // Method is cached for later calls.
                        var method: Any? = cache[1763088177]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val classId = 46 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                            val classKey = (53968 - TextUtils.indexOf("", "")).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectiveLoader.loadClass(
                                classId,
                                classKey,
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 1473
                            ) as Class<*>
                            val nameStart: Byte = 0
                            val nameShift = (nameStart + 1).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeString(nameStart.toShort(), nameShift.toShort(), nameShift - 1, nameHolder)
                            // getMethod finds only public methods, and
                            // Int::class.javaPrimitiveType matches a parameter of primitive int
                            // rather than Integer.
                            method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                            cache[1763088177] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps the callee's exception in InvocationTargetException.
                        // Rethrowing the cause surfaces the original exception, and the caught one
                        // is used when there is no cause.
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                xorKeyTable = transformed
            }
            // decryptedData needs at least 18 entries, because the rounds read keys 0 to 17.
            val keyLength = xorKeyTable!!.size
            val decryptedData = IntArray(keyLength)

            // Second pass, which supplies the round keys
            var charTable = keyTable2
            if (charTable != null) {
                counterIndex = (counterBase + 29) % 128
                val tableSize = charTable.size
                val transformed = IntArray(tableSize)
                var index = 0
                while (index < tableSize) {
                    // The parity of step picks the branch that loads the class on a cache miss.
                    // Both branches use cache key 1763088177, so whichever branch runs first
                    // supplies the Method to the other.
                    val step = counterBase + 61
                    counterIndex = step % 128
                    val entry = charTable[index]
                    if (step % 2 == 0) {
                        val value = try {
                            val args = arrayOf<Any?>(entry)
                            val cache = ReflectiveLoader.methodCache
                            var method: Any? = cache[1763088177]
                            if (method == null) {
                                val owner = ReflectiveLoader.loadClass(
                                    KeyEvent.getDeadChar(0, 0) + 46,
                                    (53968 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                                    1473 - ImageFormat.getBitsPerPixel(0)
                                ) as Class<*>
                                val nameStart: Byte = 0
                                val nameShift = (nameStart + 1).toByte()
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeString(nameStart.toShort(), nameShift.toShort(), nameShift - 1, nameHolder)
                                method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                                cache[1763088177] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        transformed[index] = value
                    } else {
                        val value = try {
                            val args = arrayOf<Any?>(entry)
                            val cache = ReflectiveLoader.methodCache
                            var method: Any? = cache[1763088177]
                            if (method == null) {
                                val owner = ReflectiveLoader.loadClass(
                                    MotionEvent.axisFromString("") + 47,
                                    (53967 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                                    1473 - TextUtils.indexOf("", '0', 0)
                                ) as Class<*>
                                val nameStart: Byte = 0
                                val nameShift = (nameStart + 1).toByte()
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeString(nameStart.toShort(), nameShift.toShort(), nameShift - 1, nameHolder)
                                method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                                cache[1763088177] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        transformed[index] = value
                        index++
                    }
                }
                charTable = transformed
            }
            // Both passes start from keyTable2, so the transformed table has exactly keyLength
            // entries to copy.
            System.arraycopy(charTable, 0, decryptedData, 0, keyLength)

            blockCipher.blockIndex = 0
            while (blockCipher.blockIndex < encryptedData.size) {
                var position = blockCipher.blockIndex
                val word = encryptedData[position]
                // Each int is split into its high and low 16-bit halves. For example, 65538 gives
                // the chars 1 and 2. Two consecutive ints give four chars, so
                // encryptedData[position + 1] must exist.
                resultStr[0] = (word shr 16).toChar()
                resultStr[1] = word.toChar()
                resultStr[2] = (encryptedData[position + 1] shr 16).toChar()
                position++
                resultStr[3] = encryptedData[position].toChar()
                // Recombining the halves makes left equal encryptedData[position] and right equal
                // encryptedData[position + 1].
                blockCipher.left = (resultStr[0].code shl 16) + resultStr[1].code
                blockCipher.right = (resultStr[2].code shl 16) + resultStr[3].code
                BlockCipher.expandKey(decryptedData)
                // Each round XORs left with round key i2 and transforms it. The reflected method
                // then receives the transformed value and the cipher object and returns the new
                // right, while the old right becomes left.
                for (i2 in 0..15) {
                    blockCipher.left = blockCipher.left xor decryptedData[i2]
                    val mixed = BlockCipher.transform(blockCipher.left)
                    val next = try {
                        val args = arrayOf<Any?>(blockCipher, mixed, blockCipher, blockCipher)
                        val cache = ReflectiveLoader.methodCache
                        var method: Any? = cache[-1787612324]
                        if (method == null) {
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectiveLoader.loadClass(
                                packedPositionForGroup.compareTo(0L) + 46,
                                (3737 - currentThreadTimeMillis.compareTo(-1L)).toChar(),
                                998 - Color.argb(0, 0, 0, 0)
                            ) as Class<*>
                            val nameStart: Byte = 0
                            val nameShift = (nameStart + 2).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeString(nameStart.toShort(), nameShift.toShort(), nameShift - 2, nameHolder)
                            method = owner.getMethod(
                                nameHolder[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            cache[-1787612324] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    blockCipher.left = blockCipher.right
                    blockCipher.right = next
                }
                val left = blockCipher.left
                val right = blockCipher.right
                // After sixteen rounds the halves are swapped back and XORed with keys 16 and 17.
                val newRight = left xor decryptedData[16]
                blockCipher.right = newRight
                val newLeft = right xor decryptedData[17]
                blockCipher.left = newLeft
                // ushr here and shr at the input give the same chars, because toChar keeps only
                // the low 16 bits.
                resultStr[0] = (newLeft ushr 16).toChar()
                resultStr[1] = newLeft.toChar()
                resultStr[2] = (newRight ushr 16).toChar()
                resultStr[3] = newRight.toChar()
                BlockCipher.expandKey(decryptedData)
                val offset = blockCipher.blockIndex
                // Output starts at twice blockIndex, matching two ints in for four chars out.
                // decryptedChars has exactly encryptedData.size * 2 slots.
                decryptedChars[offset * 2] = resultStr[0]
                decryptedChars[offset * 2 + 1] = resultStr[1]
                decryptedChars[offset * 2 + 2] = resultStr[2]
                decryptedChars[offset * 2 + 3] = resultStr[3]
                // Advances the block position
                try {
                    // The while condition depends on this reflected call changing blockIndex. Its
                    // return value is not used.
                    val args = arrayOf<Any?>(blockCipher, blockCipher)
                    val cache = ReflectiveLoader.methodCache
                    var method: Any? = cache[1383454827]
                    if (method == null) {
                        val owner = ReflectiveLoader.loadClass(
                            47 - Color.red(0),
                            (Color.rgb(0, 0, 0) + 16777216).toChar(),
                            1136 - TextUtils.indexOf("", '0')
                        ) as Class<*>
                        val nameStart: Byte = 0
                        val nameShift = nameStart
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeString(nameStart.toShort(), nameShift.toShort(), nameShift.toInt(), nameHolder)
                        method = owner.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        cache[1383454827] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first numElements chars are kept, and any remaining deciphered chars are
            // dropped.
            out[0] = String(decryptedChars, 0, numElements)
        }

        /**
         * Builds a string of i2 * 3 + 1 bytes. The first byte is i + 70, and each later byte
         * subtracts the next lookupBytes entry, read from index 4 - xorValue * 2 upward. For
         * example, i2 = 1 gives four bytes and reads three entries. Every call in this class
         * passes i2 = 0, which gives a single byte.
         */
        private fun decodeString(xorValue: Short, i: Short, i2: Int, out: Array<Any?>) {
            val size = i2 * 3 + 1
            val bytes = lookupBytes
            var i3 = i + 70
            var i4 = 3 - xorValue * 2
            val decodedBytes = ByteArray(size)
            val last = size - 1
            if (bytes == null) {
                // When lookupBytes is null, the first byte becomes 3 - xorValue * 2 - last instead
                // of i + 70.
                i3 = i4 + -last
            }
            var index = 0
            while (true) {
                decodedBytes[index] = i3.toByte()
                if (index == last) {
                    // Each byte becomes the char with the same low eight bits
                    out[0] = String(decodedBytes, Charsets.ISO_8859_1)
                    return
                }
                i4++
                val b = bytes!![i4]
                index++
                i3 += -b
            }
        }
    }
}
