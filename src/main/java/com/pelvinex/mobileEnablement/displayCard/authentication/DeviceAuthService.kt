/*
 * Sends a device authentication request as a form-encoded POST and returns the typed network
 * result. authenticateDevice copies the default headers, can add one header whose name is built at
 * runtime, builds the endpoint path around the configured auth path, and wraps the encoded request
 * fields in Content with a runtime-built second argument. Every runtime string comes from decode.
 * decode shifts each character, maps it through a method found by reflection and kept in
 * ReflectiveLoader.methodCache, then can rotate and reverse the array. decodeName builds those
 * method names from the shared encodedBytes table.
 */
package com.pelvinex.mobileEnablement.displayCard.authentication

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CharCursor
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationDetails
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationRequest
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileEnablement.service.buildEndpoint
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import com.pelvinex.mobileFoundation.dataProvider.encodeFormUrl
import java.lang.reflect.Method

/** Network client for the device authentication endpoint. */
class DeviceAuthService(
    configuration: EnvironmentConfiguration,
    dataProviderConfiguration: HttpConfiguration
) : BaseService(configuration, dataProviderConfiguration) {

    /**
     * Each decode call writes its string into a one-element array. So every call site allocates
     * the array, calls decode, then reads and casts element zero, and this holds for the header
     * name, path prefix, path suffix and the Content argument.
     */
    suspend fun authenticateDevice(
        request: DeviceAuthenticationRequest,
        contentType: String? = null,
    ): NetworkResult<DeviceAuthenticationDetails> {
        val headerBuilder = defaultHeaders.newBuilder().apply {
            // The extra header is added only when a content type is supplied. With the default
            // null, the request carries just the default headers.
            if (contentType != null) {
                val length = PointF.length(0.0f, 0.0f)
                val nameResult = arrayOfNulls<Any>(1)
                decode(
                    "",
                    Color.rgb(0, 0, 0) + 16777226,
                    Color.rgb(0, 0, 0) + 16777431,
                    true,
                    9 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                    nameResult
                )
                // The decoded text is the header name and contentType is its value. intern returns
                // the pooled instance of that string.
                add((nameResult[0] as String).intern(), contentType)
            }
        }

        val prefixResult = arrayOfNulls<Any>(1)
        decode(
            "",
            ExpandableListView.getPackedPositionGroup(0L) + 5,
            227 - View.MeasureSpec.getMode(0),
            true,
            2 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            prefixResult
        )
        val pathPrefix = (prefixResult[0] as String).intern()
        val apiAuthPath = environmentConfig.apiAuthPath
        val uptimeMillis = SystemClock.uptimeMillis()
        val suffixResult = arrayOfNulls<Any>(1)
        decode(
            "",
            (ViewConfiguration.getTapTimeout() shr 16) + 13,
            Color.green(0) + 239,
            false,
            13 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
            suffixResult
        )
        // The decoded prefix, environmentConfig.apiAuthPath and the decoded suffix are joined with
        // no separator added here, so any slashes must come from the pieces themselves.
        val path = pathPrefix + apiAuthPath + (suffixResult[0] as String).intern()
        val endpoint = buildEndpoint(environmentConfig.baseUrl, environmentConfig.contextPath, path)
        val headers = headerBuilder.build()
        // The request object is converted to a map and then form-URL encoded. This encoded text is
        // the body the POST sends.
        val encodedFields = encodeFormUrl(JsonUtil.convertObjectToMap(request))
        val encodingResult = arrayOfNulls<Any>(1)
        decode(
            "",
            33 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            KeyEvent.normalizeMetaState(0) + 245,
            false,
            KeyEvent.getModifierMetaStateMask().toByte() + 28,
            encodingResult
        )
        val content = Content(encodedFields, (encodingResult[0] as String).intern())

        // The TypeToken subclass keeps DeviceAuthenticationDetails as the full generic type at
        // runtime, which a plain class literal cannot do.
        return dataProvider.post(endpoint, headers, content, DeviceAuthDetailsType().type)
    }

    class DeviceAuthDetailsType : TypeToken<DeviceAuthenticationDetails>()

    companion object {
        /**
         * Shared by every decodeName call. Each caller reads it from a position derived from its
         * own arguments.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()
        private const val NAME_SEED = 213
        private const val CHAR_KEY = 1950973141

        /**
         * Decodes an obfuscated string into result[0]. Each character is shifted, transformed
         * through a reflectively loaded method, then optionally rotated and reversed.
         */
        private fun decode(
            encoded: String,
            length: Int,
            offset: Int,
            reverse: Boolean,
            rotation: Int,
            result: Array<Any?>
        ) {
            val source = encoded.toCharArray()
            val cursor = CharCursor()
            var chars = CharArray(length)
            cursor.index = 0
            // The loop has no increment of its own. It relies on the reflectively invoked method
            // to move cursor.index forward, and it ends once the index reaches length.
            while (cursor.index < length) {
                val index = cursor.index
                cursor.current = source[index]
                // The offset is added to the source code unit and the result is stored. chars
                // holds this shifted value until the reflective transform overwrites it.
                val shifted = (offset + cursor.current.code).toChar()
                chars[index] = shifted
                val cache = ReflectiveLoader.methodCache
                val transformed: Char
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = CHAR_KEY
                    args[0] = shifted.code
                    // Each method is resolved once per key. On a cache miss the class is loaded,
                    // the method name is decoded and the Method is stored, and later characters
                    // and later decode calls reuse it.
                    var method = cache[138400530]
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            KeyEvent.keyCodeFromString("") + 47,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                            1137 - View.resolveSize(0, 0)
                        ) as Class<*>
                        val first = (NAME_SEED and 3).toByte()
                        val second = (first - 1).toByte()
                        val nameResult = arrayOfNulls<Any>(1)
                        decodeName(first, second, (second - 1).toByte().toInt(), nameResult)
                        // The lookup needs a public method with two int parameters. It is invoked
                        // with a null receiver, so it must be static.
                        method = type.getMethod(
                            nameResult[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[138400530] = method
                    }
                    // The method is passed the shifted code and CHAR_KEY, and the Char it returns
                    // replaces the shifted value.
                    transformed = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown inside the method in
                    // InvocationTargetException, so the cause is rethrown to show the real error.
                    // Failures with no cause, such as lookup errors, are rethrown unchanged.
                    throw e.cause ?: e
                }
                chars[index] = transformed
                // Advances the cursor through a reflectively loaded method.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    // The reverse loop below uses the same key, so the method resolved here is
                    // reused there without a second lookup.
                    var method = cache[1026471188]
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            46 - TextUtils.indexOf("", '0'),
                            (46731 - View.getDefaultSize(0, 0)).toChar(),
                            (ViewConfiguration.getTouchSlop() shr 8) + 1660
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val nameResult = arrayOfNulls<Any>(1)
                        decodeName(first, second, (second - 1).toByte().toInt(), nameResult)
                        method = type.getMethod(nameResult[0] as String, Any::class.java, Any::class.java)
                        cache[1026471188] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // This is a left rotation by rotation places. For example, with length 5 and rotation
            // 2, "abcde" has copy[0..1] "ab" moved to the end and copy[2..4] "cde" moved to the
            // front, giving "cdeab".
            if (rotation > 0) {
                cursor.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - cursor.rotation, cursor.rotation)
                System.arraycopy(copy, cursor.rotation, chars, 0, length - cursor.rotation)
            }
            // Reversal runs after rotation, so with the example above "cdeab" becomes "baedc". The
            // steps do not commute.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                // As in the first loop, only the reflective call moves cursor.index forward.
                while (cursor.index < length) {
                    val index = cursor.index
                    reversed[index] = chars[length - index - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[1026471188]
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                (Process.myPid() shr 22) + 47,
                                (46731 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                                1660 - Drawable.resolveOpacity(0, 0)
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val nameResult = arrayOfNulls<Any>(1)
                            decodeName(first, second, (second - 1).toByte().toInt(), nameResult)
                            method = type.getMethod(nameResult[0] as String, Any::class.java, Any::class.java)
                            cache[1026471188] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = reversed
            }
            // The caller reads the finished string from result[0].
            result[0] = String(chars)
        }

        /** Decodes a reflective method name from the encoded bytes into result[0]. */
        private fun decodeName(first: Byte, second: Byte, start: Int, result: Array<Any?>) {
            // second sets the output length and, through start, the read position. first sets the
            // first byte value.
            val length = 1 - second * 3
            var position = start + 4
            val source = encodedBytes
            // The first output byte is 110 minus first. Each later byte is the previous byte minus
            // the next encoded byte, with reading starting at index start plus 5.
            var value = 110 - first
            val bytes = ByteArray(length)
            var index = -1
            val last = length - 1
            if (source == null) {
                value = -value + last
                index = -1
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                // The bytes are turned into text with ISO_8859_1, so each byte maps to exactly one
                // character.
                if (index == last) {
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value = -source!![position] + value
            }
        }
    }
}
