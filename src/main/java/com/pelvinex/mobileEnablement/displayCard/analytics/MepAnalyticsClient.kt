/*
 * Holds a device and application description for analytics and flattens it, together with
 * free-form extra parameters, into one map through toMap. The map keys, the default
 * softwarePlatform and the default appType are not written as literals: they are produced at run
 * time by the companion's decodeString and decryptBlocks helpers from key tables and a seed kept
 * in the companion. Both helpers rely on methods looked up by reflection and kept in
 * ReflectiveLoader.cache under integer ids, so only the first lookup for each id loads a class.
 * addParameters merges into the mutable parameters map and then rebuilds the map through toMap.
 */
package com.pelvinex.mobileEnablement.displayCard.analytics

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.util.DecodeCursor
import com.pelvinex.mobileEnablement.mepAnalytics.utils.Utils.putIfNotNull
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * As a data class, equals and hashCode cover every constructor property, including the mutable
 * parameters map, so adding parameters changes the hash of an instance already stored in a hashed
 * collection. Defaulted properties sit between required ones, so a caller can only skip them by
 * passing the later arguments by name.
 */
data class MepAnalyticsClient(
    var clientId: String,
    var applicationName: String,
    var applicationVersion: String,
    var applicationBundleId: String?,
    var applicationInstallerId: String?,
    var deviceModel: String?,

    var softwarePlatform: String = (arrayOfNulls<Any>(1).also {
        /**
         * Each helper writes its result into slot 0 of a one-element array; the cast to String
         * throws if the helper returns without filling that slot. The decoded value is interned
         * before it is stored.
         */
        decodeString(MotionEvent.axisFromString("") + 128, null, null, "", it)
    }[0] as String).intern(),
    var softwarePlatformVersion: String?,
    var country: String?,
    var appType: String? = (arrayOfNulls<Any>(1).also {
        // Two ints form one 64-bit block and yield four chars, so whatever length this expression
        // produces must not exceed 4, or the final String construction in decryptBlocks throws.
        decryptBlocks(intArrayOf(-373975688, 1988901082), (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 3, it)
    }[0] as String).intern(),
    var analyticsSDKVersion: String,
    var parameters: MutableMap<String, Any?> = mutableMapOf()

) {
    companion object {
        @JvmField
        val encodedBytes: ByteArray = byteArrayOf()
        @JvmField
        val encodedLength: Int = 186
        /**
         * These flags pick the decodeString input branch; while both keep their initial true, only
         * the byte branch at the end of that method runs.
         */
        private var decodeFromBytes: Boolean = true
        private var decodeFromChars: Boolean = true
        private var charKey: CharArray = charArrayOf()
        private var intKey: IntArray = intArrayOf()
        /**
         * This value is not used directly: each decodeString call passes it through a reflective
         * method, and the result is subtracted from every decoded char.
         */
        private var seed: Int = 736383799

        /** Builds a short method name from [encodedBytes]. */
        @JvmStatic
        private fun decodeLiteral(start: Short, seed: Int, count: Byte, out: Array<Any?>) {
            // position starts one before the first byte read, because it is incremented before
            // each read; with start 0 the first byte read from the source is at index 4.
            var position = 3 - start * 4
            var value = 121 - seed
            val source = encodedBytes
            // count must be zero or negative, or size is not positive and creating or filling the
            // array fails; count 0 gives size 1.
            val size = 1 - count * 4
            val literal = ByteArray(size)
            var index = 0
            // With size 1 the loop writes the first byte, sees index == size and returns before
            // reading the source at all.
            while (true) {
                literal[index] = value.toByte()
                index++
                position++
                if (index == size) {
                    // This String constructor uses its second argument as the high byte of every
                    // char, so with 0 each char takes the value of one byte as unsigned, 0 to 255.
                    out[0] = java.lang.String(literal, 0).toString()
                    return
                }
                // Each later byte is the previous value minus the next source byte; arithmetic
                // stays in Int and is cut to a byte only when stored.
                value = -source[position] + value
            }
        }

        /** Decodes a string against the mapped [charKey] table, walking the input backwards. */
        @JvmStatic
        private fun decodeString(offset: Int, chars: String?, codes: IntArray?, bytes: String?, out: Array<Any?>) {
            // ISO-8859-1 turns each char from 0 to 255 into exactly one byte, so the byte array
            // has the same length as the string.
            val byteData = bytes?.toByteArray(charset("ISO-8859-1"))
            val charData = chars?.toCharArray()
            val cursor = DecodeCursor()
            var key = charKey
            val mappedKey = CharArray(key.size)
            // Every char of charKey is remapped through a reflective method into a new array, so
            // the shared charKey itself is left unchanged.
            for (index in key.indices) {
                mappedKey[index] = try {
                    // On a cache miss, a class is loaded, the method name is built with
                    // decodeLiteral, and the Method is stored under this id. Later calls,
                    // including those from other branches that use the same id, reuse it.
                    var method = ReflectiveLoader.cache[1645692776]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            View.resolveSizeAndState(0, 0, 0) + 47,
                            (47808 - ExpandableListView.getPackedPositionForChild(0, 0).sign).toChar(),
                            1613 - ExpandableListView.getPackedPositionGroup(0L)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeLiteral(0, 2, 0, name)
                        method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectiveLoader.cache[1645692776] = method
                    }
                    (method as Method).invoke(null, key[index].code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target; rethrowing the cause
                    // gives callers the original exception, and a failure with no cause is
                    // rethrown as it is.
                    throw e.cause ?: e
                }
            }
            key = mappedKey

            // mixedSeed is computed once per call, after the key has been mapped, and applies to
            // every output char.
            val mixedSeed = try {
                var method = ReflectiveLoader.cache[653101950]
                if (method == null) {
                    val loaded = ReflectiveLoader.loadClass(
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 47,
                        (TextUtils.indexOf("", "") + 26299).toChar(),
                        Color.red(0) + 1753
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeLiteral(0, 0, 0, name)
                    method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectiveLoader.cache[653101950] = method
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            if (!decodeFromBytes) {
                if (decodeFromChars) {
                    cursor.limit = charData!!.size
                    val result = CharArray(cursor.limit)
                    cursor.position = 0
                    while (cursor.position < cursor.limit) {
                        val index = cursor.position
                        // Input is read from the end: with a limit of 3, result[0] comes from
                        // charData[2] and result[2] comes from charData[0]. Each input char minus
                        // offset selects a key entry, and mixedSeed is subtracted from it.
                        result[index] = (key[charData[cursor.limit - 1 - index].code - offset].code - mixedSeed).toChar()
                        // The cursor is advanced by a reflectively resolved method.
                        try {
                            var method = ReflectiveLoader.cache[274625570]
                            if (method == null) {
                                method = (ReflectiveLoader.loadClass(
                                    46 - ExpandableListView.getPackedPositionChild(0L),
                                    TextUtils.indexOf("", "", 0, 0).toChar(),
                                    View.getDefaultSize(0, 0) + 2601
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectiveLoader.cache[274625570] = method
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(result)
                    return
                }
                // The int-code branch subtracts offset like the char branch, but it advances the
                // cursor inline instead of through reflection.
                cursor.limit = codes!!.size
                val result = CharArray(cursor.limit)
                cursor.position = 0
                while (cursor.position < cursor.limit) {
                    val index = cursor.position
                    result[index] = (key[codes[cursor.limit - 1 - index] - offset].code - mixedSeed).toChar()
                    cursor.position = index + 1
                }
                out[0] = String(result)
                return
            }

            // The byte branch adds offset instead of subtracting it. Kotlin bytes are signed, so
            // byte plus offset must fall inside the mapped key, or the lookup throws.
            cursor.limit = byteData!!.size
            val result = CharArray(cursor.limit)
            cursor.position = 0
            while (cursor.position < cursor.limit) {
                val index = cursor.position
                result[index] = (key[byteData[cursor.limit - 1 - index] + offset].code - mixedSeed).toChar()
                // The cursor is advanced by a reflectively resolved method.
                try {
                    // This shares cache id 274625570 with the char branch, so whichever branch
                    // runs first resolves the Method for both.
                    var method = ReflectiveLoader.cache[274625570]
                    if (method == null) {
                        method = (ReflectiveLoader.loadClass(
                            (Process.myTid() shr 22) + 47,
                            (Process.getElapsedCpuTime().sign - 1).toChar(),
                            TextUtils.lastIndexOf("", '0') + 2602
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectiveLoader.cache[274625570] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        /** Decrypts 64-bit blocks with a 16-round Feistel cipher keyed by the mapped [intKey]. */
        @JvmStatic
        private fun decryptBlocks(data: IntArray, length: Int, out: Array<Any?>) {
            // The cipher object carries left, right and the block index; reflective methods
            // receive it as an argument and read or change that state.
            val cipher = BlockCipher()
            val buffer = CharArray(4)
            val result = CharArray(data.size * 2)

            var firstKey = intKey
            val firstMapped = IntArray(firstKey.size)
            for (index in firstKey.indices) {
                // Both passes over intKey use the same reflective mapping and cache id, so the two
                // mapped arrays are built the same way.
                firstMapped[index] = try {
                    var method = ReflectiveLoader.cache[1763088177]
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val loaded = ReflectiveLoader.loadClass(
                            View.MeasureSpec.getSize(0) + 46,
                            (53968 - View.MeasureSpec.getSize(0)).toChar(),
                            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 1473
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeLiteral(0, 50, 0, name)
                        method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectiveLoader.cache[1763088177] = method
                    }
                    (method as Method).invoke(null, firstKey[index]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            firstKey = firstMapped

            val roundKeys = IntArray(firstKey.size)

            var secondKey = intKey
            val secondMapped = IntArray(secondKey.size)
            for (index in secondKey.indices) {
                secondMapped[index] = try {
                    var method = ReflectiveLoader.cache[1763088177]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            45 - TextUtils.indexOf("", '0'),
                            ((Process.myPid() shr 22) + 53968).toChar(),
                            1474 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeLiteral(0, 50, 0, name)
                        method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectiveLoader.cache[1763088177] = method
                    }
                    (method as Method).invoke(null, secondKey[index]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            secondKey = secondMapped

            // roundKeys gets a copy of the mapped key, so the reorderKey calls below change that
            // copy and not the mapped array. Indexes 16 and 17 are read later, so the key needs at
            // least 18 entries.
            System.arraycopy(secondKey, 0, roundKeys, 0, firstKey.size)
            cipher.index = 0
            while (cipher.index < data.size) {
                val index = cipher.index
                val first = data[index]
                // Splitting each int into two 16-bit chars and joining them again rebuilds it
                // exactly. For example, 0x12345678 becomes 0x1234 and 0x5678, and then 0x12345678
                // again.
                buffer[0] = (first shr 16).toChar()
                buffer[1] = first.toChar()
                buffer[2] = (data[index + 1] shr 16).toChar()
                buffer[3] = data[index + 1].toChar()
                cipher.left = (buffer[0].code shl 16) + buffer[1].code
                cipher.right = (buffer[2].code shl 16) + buffer[3].code
                // reorderKey runs on roundKeys before the rounds of every block and again after
                // them.
                BlockCipher.reorderKey(roundKeys)
                var round = 0
                while (round < 16) {
                    // Each round XORs left with that round's key and feeds the result to
                    // roundFunction. The reflective call then combines that output with the cipher
                    // state into next, which becomes the new right, while the old right moves to
                    // left.
                    cipher.left = cipher.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val next = try {
                        var method = ReflectiveLoader.cache[-1787612324]
                        if (method == null) {
                            val loaded = ReflectiveLoader.loadClass(
                                TextUtils.getOffsetAfter("", 0) + 46,
                                ((ViewConfiguration.getWindowTouchSlop() shr 8) + 3736).toChar(),
                                Drawable.resolveOpacity(0, 0) + 998
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeLiteral(0, 49, 0, name)
                            method = loaded.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectiveLoader.cache[-1787612324] = method
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                    round++
                }
                val left = cipher.left
                val right = cipher.right
                // After the 16 rounds the halves swap, with keys 16 and 17 XORed in: the final
                // right comes from left and the final left comes from right.
                val finalRight = left xor roundKeys[16]
                cipher.right = finalRight
                val finalLeft = right xor roundKeys[17]
                cipher.left = finalLeft
                // ushr is used here and shr when splitting; toChar keeps only the low 16 bits, so
                // both give the same chars.
                buffer[0] = (finalLeft ushr 16).toChar()
                buffer[1] = finalLeft.toChar()
                buffer[2] = (finalRight ushr 16).toChar()
                buffer[3] = finalRight.toChar()
                BlockCipher.reorderKey(roundKeys)
                val position = cipher.index
                // Each block fills four chars starting at position * 2, and each block reads
                // data[index + 1], so data must hold an even number of ints.
                result[position * 2] = buffer[0]
                result[position * 2 + 1] = buffer[1]
                result[position * 2 + 2] = buffer[2]
                result[position * 2 + 3] = buffer[3]
                // The block index is advanced by a reflectively resolved method.
                try {
                    var method = ReflectiveLoader.cache[1383454827]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            47 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            ExpandableListView.getPackedPositionForGroup(0).sign.toChar(),
                            View.getDefaultSize(0, 0) + 1137
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeLiteral(0, 51, 0, name)
                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectiveLoader.cache[1383454827] = method
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, which drops any unused tail of the last block;
            // length above data.size * 2 throws.
            out[0] = String(result, 0, length)
        }
    }

    // Every key is decoded again on each call; only the reflective Method lookups are cached
    // between calls.
    fun toMap(): Map<String, Any?> {
        val properties: MutableMap<String, Any> = hashMapOf()

        val clientIdResult: Array<Any?> = arrayOfNulls(1)
        decodeString(127 - View.MeasureSpec.makeMeasureSpec(0, 0), null, null, "", clientIdResult)
        properties.putIfNotNull((clientIdResult[0] as String).intern(), clientId)

        val applicationNameResult: Array<Any?> = arrayOfNulls(1)
        decodeString(127 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), null, null, "", applicationNameResult)
        properties.putIfNotNull((applicationNameResult[0] as String).intern(), applicationName)

        val applicationVersionResult: Array<Any?> = arrayOfNulls(1)
        decryptBlocks(intArrayOf(), (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 19, applicationVersionResult)
        properties.putIfNotNull((applicationVersionResult[0] as String).intern(), applicationVersion)

        val applicationBundleIdResult: Array<Any?> = arrayOfNulls(1)
        decodeString(126 - TextUtils.indexOf("", '0', 0), null, null, "", applicationBundleIdResult)
        properties.putIfNotNull((applicationBundleIdResult[0] as String).intern(), applicationBundleId)

        val applicationInstallerIdResult: Array<Any?> = arrayOfNulls(1)
        decryptBlocks(intArrayOf(), (ViewConfiguration.getWindowTouchSlop() shr 8) + 24, applicationInstallerIdResult)
        properties.putIfNotNull((applicationInstallerIdResult[0] as String).intern(), applicationInstallerId)

        val countryResult: Array<Any?> = arrayOfNulls(1)
        decryptBlocks(intArrayOf(), 8 - ViewConfiguration.getGlobalActionKeyTimeout().sign, countryResult)
        properties.putIfNotNull((countryResult[0] as String).intern(), country)

        val appTypeResult: Array<Any?> = arrayOfNulls(1)
        decodeString((ViewConfiguration.getJumpTapTimeout() shr 16) + 127, null, null, "", appTypeResult)
        val appTypeKey = (appTypeResult[0] as String).intern()
        val appTypeLookup: Array<Any?> = arrayOfNulls(1)
        decodeString(127 - TextUtils.getTrimmedLength(""), null, null, "", appTypeLookup)
        // A value supplied in the parameters takes precedence over the configured app type.
        val appTypeValue: String? = if (parameters.containsKey((appTypeLookup[0] as String).intern())) {
            val appTypeParameter: Array<Any?> = arrayOfNulls(1)
            decodeString(SystemClock.elapsedRealtime().sign + 126, null, null, "", appTypeParameter)
            parameters[(appTypeParameter[0] as String).intern()].toString()
        } else {
            appType
        }
        properties.putIfNotNull(appTypeKey, appTypeValue)

        val sdkVersionResult: Array<Any?> = arrayOfNulls(1)
        decodeString(ViewConfiguration.getZoomControlsTimeout().sign + 126, null, null, "", sdkVersionResult)
        properties.putIfNotNull((sdkVersionResult[0] as String).intern(), analyticsSDKVersion)

        val platformResult: Array<Any?> = arrayOfNulls(1)
        decodeString(Color.red(0) + 127, null, null, "", platformResult)
        // String templates print null as "null", so a model of M1, a platform of P and a null
        // version give "M1|P|null"; this value is never null.
        properties.putIfNotNull(
            (platformResult[0] as String).intern(),
            "$deviceModel|$softwarePlatform|$softwarePlatformVersion"
        )

        // In Kotlin's map plus, entries from the right-hand map win, so these properties replace
        // same-named parameter keys; the result is a new map and parameters is left unchanged.
        return parameters + properties
    }

    fun addParameters(map: Map<String, Any?>): Map<String, Any?> {
        // Merged entries stay in parameters for later toMap calls, and a repeated key replaces the
        // earlier value.
        parameters.putAll(map)
        return this.toMap()
    }

}
