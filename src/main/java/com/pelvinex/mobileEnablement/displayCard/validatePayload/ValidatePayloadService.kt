/*
 * Posts a validate-payload request to the configured environment and turns the response into a
 * ValidatePayloadResponse. The request body is encrypted by encryptBody, and the response is
 * decoded by decode. The header name and the method string given to createAuthHeader are built at
 * runtime by decodeString. decodeString runs a two-character table substitution whose table
 * entries, table width and per-pair lookups come from methods found by reflection and cached in
 * ReflectiveLoader.methodCache. decodeName builds those method names from keyBytes, and
 * decodeString reads and updates the companion counters decodeParity and decodeCounter on each
 * call.
 */
package com.pelvinex.mobileEnablement.displayCard.validatePayload

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CipherState
import com.pelvinex.mobileEnablement.dms.security.createAuthHeader
import com.pelvinex.mobileEnablement.dms.security.decode
import com.pelvinex.mobileEnablement.dms.security.encryptBody
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadRequest
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadResponse
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method

class ValidatePayloadService(
        environmentConfig: EnvironmentConfiguration,
        httpConfiguration: HttpConfiguration
) : BaseService(environmentConfig, httpConfiguration) {

    suspend fun validatePayload(request: ValidatePayloadRequest): NetworkResult<ValidatePayloadResponse> {
        // The same path string is used both in the URL and as input to createAuthHeader, so the
        // two always agree.
        val path = "${environmentConfig.apiProductPath}/apps/${environmentConfig.externalAppId}/validatePayload"

        val endpoint = Endpoint(environmentConfig.baseUrl + path)
        val builder = defaultHeaders.newBuilder()
        // Each decode argument adds a shifted platform value to a fixed constant. The length
        // becomes the size of the decoded string, and the offset is subtracted from characters
        // decoded outside the pair table.
        val nameLength = (ViewConfiguration.getEdgeSlop() shr 16) + 13
        val nameOffset = (83 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toByte()
        // This single-slot array is an out parameter: decodeString writes the decoded String into
        // index 0.
        val headerNameOut = arrayOfNulls<Any>(1)
        decodeString("", nameLength, nameOffset, headerNameOut)
        // intern returns the pooled canonical instance of the decoded name.
        val headerName = (headerNameOut[0] as String).intern()
        val methodLength = 4 - View.resolveSizeAndState(0, 0, 0)
        val methodOffset = ((ViewConfiguration.getTouchSlop() shr 8) + 37).toByte()
        val authMethodOut = arrayOfNulls<Any>(1)
        decodeString("", methodLength, methodOffset, authMethodOut)
        // The header is added to a builder started from defaultHeaders, so the request carries the
        // defaults plus this auth header.
        val headers = builder
                .add(headerName,
                        createAuthHeader((authMethodOut[0] as String).intern(), path))
                .build()
        val provider = dataProvider
        // The encrypted form of the request is what gets posted, not the request object itself.
        val body = encryptBody(request)
        // Creating the TypeToken subclass captures BaseEncDataModel as a runtime Type.
        // provider.post needs that Type to parse the response envelope.
        val type = BaseEncDataModelToken().type
        val networkResult: NetworkResult<BaseEncDataModel> = provider.post(endpoint, headers, body, type)
        // The BaseEncDataModel result is passed to decode, with ValidatePayloadResponse as the
        // target class.
        return networkResult.decode(ValidatePayloadResponse::class.java)
    }

    companion object {
        @JvmField
        val keyBytes: ByteArray = byteArrayOf()

        @JvmField
        val keyOffset: Int = 105

        /**
         * Both counters are only ever assigned values of the form (x + k) % 128, so they stay in
         * 0..127.
         */
        private var decodeParity = 0
        private var decodeCounter = 1
        /**
         * These raw table entries are never used directly. Each one is mapped through a reflective
         * int-to-char method into decodedTable before any lookup.
         */
        private val cipherTable: CharArray = charArrayOf()
        /**
         * This value is mapped through the same reflective method to give the table's row width.
         */
        private val cipherWidthKey: Char = '\u9006'

        // Decodes an obfuscated string through a digraph table and stores the result in out[0].
        private fun decodeString(encoded: String, length: Int, offset: Byte, out: Array<Any?>) {
            // With decodeCounter at its initial 1, start is 86 and the even check passes. Any even
            // decodeCounter makes start odd, and then the call throws before decoding.
            val start = decodeCounter + 85
            decodeParity = start % 128
            if (start % 2 != 0) {
                throw NullPointerException()
            }
            // Reads from chars are bounded by length, not by encoded.length, so encoded must hold
            // at least length characters.
            val chars = encoded.toCharArray()
            // state holds the current pair's position, characters, rows and columns. It is passed
            // to the reflective lookups, and its row and column fields are read back after those
            // calls.
            val state = CipherState()
            var table = cipherTable
            val decodedTable = CharArray(table.size)
            // The table is rebuilt on every call; cipherTable itself is never modified.
            for (index in table.indices) {
                val step = decodeCounter + 69
                decodeParity = step % 128
                decodedTable[index] = try {
                    // The method is resolved once per cache key and then reused. The width lookup
                    // below uses the same key, so the entries and the width come from the same
                    // method.
                    var method: Any? = ReflectiveLoader.methodCache[-1022845941]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                                46 - ExpandableListView.getPackedPositionGroup(0L),
                                ((ViewConfiguration.getTapTimeout() shr 16) + 12174).toChar(),
                                1799 - TextUtils.indexOf("", '0')
                        ) as Class<*>
                        // Both name arguments are derived from the first byte of keyBytes, offset
                        // by 1 and then by 2 more.
                        val nameFirst = (keyBytes[0] - 1).toByte()
                        val nameSecond = (nameFirst - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameFirst.toShort(), nameSecond.toShort(), nameSecond.toInt(), name)
                        method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectiveLoader.methodCache[-1022845941] = method
                    }
                    (method as Method).invoke(null, table[index].code) as Char
                } catch (e: Throwable) {
                    // Reflective invoke wraps the target's exception. Rethrowing its cause
                    // surfaces the original exception, and e itself is rethrown when there is no
                    // cause.
                    throw e.cause ?: e
                }
            }
            table = decodedTable

            // width is the table's row length: the cell at row r, column c is table[r * width +
            // c].
            val width: Char = try {
                var method: Any? = ReflectiveLoader.methodCache[-1022845941]
                // This load runs only when the shared cache entry is still empty, which happens
                // only if the loop above ran zero times.
                if (method == null) {
                    val elapsed = SystemClock.elapsedRealtimeNanos()
                    val elapsedAgain = SystemClock.elapsedRealtimeNanos()
                    val maxVolume = AudioTrack.getMaxVolume()
                    val loaded = ReflectiveLoader.loadClass(
                            (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 45,
                            ((if (elapsedAgain < 0L) -1 else if (elapsedAgain == 0L) 0 else 1) + 12173).toChar(),
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1799
                    ) as Class<*>
                    val nameFirst = (keyBytes[0] - 1).toByte()
                    val nameSecond = (nameFirst - 2).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameFirst.toShort(), nameSecond.toShort(), nameSecond.toInt(), name)
                    method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectiveLoader.methodCache[-1022845941] = method
                }
                (method as Method).invoke(null, cipherWidthKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // An odd length leaves the last character without a partner, so it is only shifted by
            // offset and kept out of the pair range. For example, length 5 gives pairEnd 4:
            // result[4] is chars[4] - offset, and the pairs are (0,1) and (2,3).
            val result = CharArray(length)
            val pairEnd: Int
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = (chars[pairEnd].code - offset).toChar()
            } else {
                pairEnd = length
            }
            // At least two characters are needed to form one pair.
            if (pairEnd > 1) {
                var next = 0
                while (true) {
                    // The position goes through state so the reflective lookups see the current
                    // pair. The loop advances from state.position + 2 rather than from a local
                    // variable.
                    state.position = next
                    val position = state.position
                    if (position >= pairEnd) {
                        break
                    }
                    val first = chars[position]
                    state.firstChar = first
                    val second = chars[position + 1]
                    state.secondChar = second
                    // A pair of identical characters skips the table entirely, and both characters
                    // are shifted by offset like the odd tail.
                    if (first != second) {
                        val cache = ReflectiveLoader.methodCache
                        // This call returns the first character's column, and it is the step that
                        // leaves the second character's column and both rows in state.
                        val firstColumn = try {
                            var method: Any? = cache[579860185]
                            if (method == null) {
                                val loaded = ReflectiveLoader.loadClass(
                                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 47,
                                        ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                        756 - Color.green(0)
                                ) as Class<*>
                                val nameFirst: Byte = 0
                                val nameSecond = nameFirst
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameFirst.toShort(), nameSecond.toShort(), nameSecond.toInt(), name)
                                val intType = Int::class.javaPrimitiveType
                                val objectType = Any::class.java
                                method = loaded.getMethod(name[0] as String,
                                        objectType, objectType, intType, objectType, objectType, intType,
                                        objectType, objectType, intType, objectType, objectType, intType,
                                        objectType)
                                cache[579860185] = method
                            }
                            (method as Method).invoke(null,
                                    state, state, width.code, state, state, width.code,
                                    state, state, width.code, state, state, width.code,
                                    state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondColumn = state.secondColumn
                        // Same column: the first output comes from a separate reflective index
                        // lookup, and the second is read straight from its own row and column.
                        if (firstColumn == secondColumn) {
                            val sameColumnIndex = try {
                                var method: Any? = cache[-24476399]
                                if (method == null) {
                                    val loaded = ReflectiveLoader.loadClass(
                                            55 - Gravity.getAbsoluteGravity(0, 0),
                                            (57449 - (android.os.Process.myPid() shr 22)).toChar(),
                                            Color.red(0) + 608
                                    ) as Class<*>
                                    val nameFirst = keyBytes[0]
                                    val nameSecond = (nameFirst - 3).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(nameFirst.toShort(), nameSecond.toShort(), nameSecond.toInt(), name)
                                    val intType = Int::class.javaPrimitiveType
                                    val objectType = Any::class.java
                                    method = loaded.getMethod(name[0] as String,
                                            objectType, objectType, intType, intType, objectType, objectType,
                                            intType, intType, objectType, intType, objectType)
                                    cache[-24476399] = method
                                }
                                (method as Method).invoke(null,
                                        state, state, width.code, width.code, state, state,
                                        width.code, width.code, state, width.code, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            val target = state.position
                            result[target] = table[sameColumnIndex]
                            result[target + 1] = table[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            if (firstRow == secondRow) {
                                // Same row: both columns move one place left, wrapping around.
                                // Adding width before subtracting 1 keeps the value non-negative,
                                // so with width 5, column 0 becomes 4 and column 3 becomes 2.
                                state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                                val shiftedFirst = state.firstColumn
                                state.secondColumn = (secondColumn + width.code - 1) % width.code
                                val shiftedSecond = state.secondColumn
                                val target = state.position
                                result[target] = table[firstRow * width.code + shiftedFirst]
                                result[target + 1] = table[secondRow * width.code + shiftedSecond]
                                // decodeCounter changes only in this same-row branch, which
                                // affects the parity check on the next call.
                                val step = decodeParity + 23
                                decodeCounter = step % 128
                            } else {
                                // Different row and column: each character keeps its own row and
                                // takes the other character's column.
                                val secondIndex = secondRow * width.code + state.firstColumn
                                val target = state.position
                                result[target] = table[firstRow * width.code + secondColumn]
                                result[target + 1] = table[secondIndex]
                            }
                        }
                    } else {
                        result[position] = (first.code - offset).toChar()
                        result[position + 1] = (second.code - offset).toChar()
                    }
                    // Pairs are consumed two characters at a time until position reaches pairEnd.
                    next = state.position + 2
                }
            }

            // A final pass XORs every output character, including the pair results and the odd
            // tail, with the same fixed mask.
            var index = 0
            while (index < length) {
                val counter = decodeCounter
                decodeParity = (counter + 85) % 128
                result[index] = (result[index].code xor 0x359a).toChar()
                index++
                decodeParity = (counter + 37) % 128
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from keyBytes and stores it in out[0].
        private fun decodeName(base: Short, halfLength: Short, position: Int, out: Array<Any?>) {
            // The first output byte is 120 - base; for example, base 5 gives 115.
            val start = 120 - base
            // Steps are read from keyBytes starting at index position * 3 + 4.
            var index = position * 3 + 4
            val source: ByteArray? = keyBytes
            // The output is always odd-sized: halfLength 2 gives 5 bytes.
            var value = halfLength * 2 + 1
            val decoded = ByteArray(value)
            run {
                val size: Int
                var step: Int
                var written: Int
                if (source == null) {
                    size = value
                    step = index
                    written = 0
                } else {
                    // Every later byte is the previous value minus the next keyBytes step. For
                    // example, a start of 115 with steps 3 and 5 gives 115, 112, 107.
                    written = 1
                    decoded[0] = start.toByte()
                    // With halfLength 0 the output is the single start byte, and no step is read.
                    if (written == value) {
                        return@run
                    }
                    step = source[index].toInt()
                    size = value
                    value = start
                }
                while (true) {
                    index++
                    val current = written
                    value += -step
                    written = current + 1
                    // toByte keeps only the low 8 bits, and the final conversion reads them as
                    // unsigned, so each character falls in 0..255.
                    decoded[current] = value.toByte()
                    if (written == size) {
                        break
                    }
                    // A step is read only while bytes remain, so size - 1 steps are read. keyBytes
                    // must therefore hold at least position * 3 + 4 + size - 1 entries; for
                    // position 1 and size 5 the reads cover indices 7 through 10.
                    step = source!![index].toInt()
                }
            }
            // Each byte becomes the char with a zero high byte.
            out[0] = String(CharArray(decoded.size) { (decoded[it].toInt() and 0xff).toChar() })
        }
    }
}
