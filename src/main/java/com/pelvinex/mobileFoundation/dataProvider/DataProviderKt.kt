/*
 * Supplies typed request helpers for DataProvider, form-URL encoding, NetworkError messages and
 * status codes, and the header and content-type string constants. Each reified helper turns its
 * type argument into a Gson Type through getType and forwards to the DataProvider overload that
 * takes a Type. The constants, the messages and the encoding pieces are decoded at run time by two
 * private decoders. Each decoder calls small static methods that ReflectiveLoader loads once and
 * keeps in its methodCache under an integer id, with names built by decodeMethodName. The counters
 * stateA, stateB, phaseI and phaseF change on many calls, are taken modulo 128, and only pick
 * branches inside these functions.
 */
@file:JvmName("DataProviderKt")

package com.pelvinex.mobileFoundation.dataProvider

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CipherState
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState

import java.lang.reflect.Method
import java.lang.reflect.Type
import java.net.URLEncoder

/**
 * Because the function is inline and reified, T is known at each call site, so nested generics
 * such as a list of a model type reach the parser whole through getType.
 */
public suspend inline fun <reified T> DataProvider.delete(endpoint: Endpoint, headers: Headers, content: Content):
 NetworkResult<T> {
    return delete(endpoint, headers, content, getType<T>())
}
/**
 * Keys are appended unencoded, only values go through URLEncoder, and pairs keep the map's
 * iteration order; an empty map yields an empty joined string.
 */
public fun encodeFormUrl(payload: Map<String, String>): String {
    val pairs = ArrayList<String>(payload.size)
    val iterator = payload.entries.iterator()
    // The counter update has no effect on the encoded output.
    phaseI = (phaseF + 109) % 128
    while (iterator.hasNext()) {
        val entry = iterator.next()
        val value = entry.value
        val charsetOut = arrayOfNulls<Any>(1)
        // The decoded string is the charset name given to URLEncoder.encode, which throws
        // UnsupportedEncodingException if that name is not a known charset.
        decryptStringWithKey(
            "",
            5 - TextUtils.getOffsetAfter("", 0),
            (7 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toByte(),
            charsetOut
        )
        val encoded = URLEncoder.encode(value, (charsetOut[0] as String).intern())
        val targetOut = arrayOfNulls<Any>(1)
        decryptString("", TextUtils.getOffsetAfter("", 0) + 1, targetOut)
        val target = (targetOut[0] as String).intern()
        // PointF.length of (0, 0) is 0.0, so the sign expression below gives 0 and the decoder is
        // asked for 3 chars.
        val length = PointF.length(0.0f, 0.0f)
        val replacementOut = arrayOfNulls<Any>(1)
        decryptStringWithKey(
            "",
            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 3,
            (View.resolveSizeAndState(0, 0, 0) + 87).toByte(),
            replacementOut
        )
        // String.replace swaps every occurrence of the decoded target in the encoded value, not
        // just the first one.
        val replaced = encoded.replace(target, (replacementOut[0] as String).intern())
        pairs.add(entry.key + "" + replaced)
        phaseF = (phaseI + 95) % 128
    }
    // Elapsed CPU time is never negative, so compareTo gives 1 once any time has been counted and
    // 0 before, and that becomes the separator length.
    val cpuTime = android.os.Process.getElapsedCpuTime()
    val separatorOut = arrayOfNulls<Any>(1)
    decryptStringWithKey("", cpuTime.compareTo(0L), (68 - KeyEvent.getDeadChar(0, 0)).toByte(), separatorOut)
    return pairs.joinToString((separatorOut[0] as String).intern())
}
/**
 * A call with only endpoint and headers resolves to this overload rather than the one with a
 * defaulted queries parameter, because Kotlin prefers candidates that use no default values.
 */
public suspend inline fun <reified T> DataProvider.get(endpoint: Endpoint, headers: Headers): NetworkResult<T> {
    return get(endpoint, headers, getType<T>())
}
/** Returns human friendly error message for each error type. */
public fun NetworkError.getMessage(): String {
    phaseI = (phaseF + 105) % 128
    val defaultOut = arrayOfNulls<Any>(1)
    // Both messages are decoded on every call, even when the branch taken needs neither.
    decryptString("", 81 - TextUtils.lastIndexOf("", '0'), defaultOut)
    val defaultMessage = (defaultOut[0] as String).intern()
    val length = PointF.length(0.0f, 0.0f)
    val noNetworkOut = arrayOfNulls<Any>(1)
    // PointF.length(0, 0) is 0.0, so the sign term is 0 and the no-network message is 51 chars
    // long.
    decryptString("", (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 51, noNetworkOut)
    val noNetworkMessage = (noNetworkOut[0] as String).intern()
    // The when has no else, so NetworkError must be sealed, and any new subtype will not compile
    // here until it gets a branch; Server prefers its own non-null message.
    return when (this) {
        is NetworkError.Server -> message ?: defaultMessage
        is NetworkError.CustomError, is NetworkError.Timeout -> {
            phaseF = (phaseI + 115) % 128
            defaultMessage
        }
        is NetworkError.Unknown -> defaultMessage
        is NetworkError.NoNetwork -> noNetworkMessage
    }
}
/** Returns the HTTP status code if present, else `null`. */
public fun NetworkError.getStatusCode(): Int? = when (this) {
    is NetworkError.Server -> {
        // Only Server and CustomError carry httpStatusCode; the parity of the new counter value
        // picks the branch.
        val next = phaseI + 61
        phaseF = next % 128
        if (next % 2 != 0) {
            this.httpStatusCode
        } else {
            this.httpStatusCode
            throw NullPointerException()
        }
    }
    is NetworkError.CustomError -> {
        val next = phaseF + 53
        phaseI = next % 128
        if (next % 2 == 0) {
            this.httpStatusCode
        } else {
            this.httpStatusCode
            throw ArithmeticException("/ by zero")
        }
    }
    else -> {
        phaseF = (phaseI + 19) % 128
        null
    }
}
/**
 * An anonymous TypeToken subclass records T in its generic superclass, and Gson reads it back as a
 * full Type; reified T keeps the real argument instead of an erased one.
 */
public inline fun <reified T> getType(): Type = object : TypeToken<T>() {
}.type
public suspend inline fun <reified T> DataProvider.patch(endpoint: Endpoint, headers: Headers, content: Content):
 NetworkResult<T> {
    return patch(endpoint, headers, content, getType<T>())
}
public suspend inline fun <reified T> DataProvider.post(endpoint: Endpoint, headers: Headers, content: Content):
 NetworkResult<T> {
    return post(endpoint, headers, content, getType<T>())
}
public suspend inline fun <reified T> DataProvider.put(endpoint: Endpoint, headers: Headers, content: Content):
 NetworkResult<T> {
    return put(endpoint, headers, content, getType<T>())
}
/**
 * queries is passed on as given, so null reaches the Type-taking get unchanged.
 */
public suspend inline fun <reified T> DataProvider.get(
    endpoint: Endpoint,
    headers: Headers,
    queries: Map<String, Any>? = null,
): NetworkResult<T> {
    return get(endpoint, headers, queries, getType<T>())
}

/**
 * decodeMethodName reads this array as deltas, and decryptString derives name seeds from its size.
 */
@JvmField
public val encodedBytes: ByteArray? = byteArrayOf()

@JvmField
public val encodedBytesCount: Int = 12

// Control-flow counters updated throughout this file.
private var stateA: Int = 0

/**
 * phaseI and phaseF are changed only by the public functions and constants above; phaseI is also
 * read in getMessage and getStatusCode.
 */
private var stateB: Int = 1

private var phaseI: Int = 0

private var phaseF: Int = 1

/**
 * xorKeyE and xorKeyC are passed as the fourth argument to the per-round methods in decryptString.
 */
private var xorKeyE: Char = '\u53d5'

/**
 * xorKeyD and xorKeyB are XORed with the same long constant, and the result is cut to 16 bits
 * before it enters a round's mix term.
 */
private var xorKeyD: Char = '\ufadf'

private var xorKeyC: Char = '\u7c2c'

private var xorKeyB: Char = '\u1472'

/**
 * decryptStringWithKey maps this table through a reflective call into a fresh array on every call,
 * so the field itself is never changed.
 */
private var encodedChars: CharArray? = charArrayOf()

/**
 * Mapped through the same reflective method as the table, this gives tableWidth, the row length of
 * the table.
 */
private var xorKeyJ: Char = '\u9004'

/**
 * Top-level properties initialise in declaration order, so the keys and tables declared above are
 * set before any of these constants decodes.
 */
@JvmField
public val APPLICATION_FORM_URLENCODED: String = run {
    val out = arrayOfNulls<Any>(1)
    // ImageFormat.getBitsPerPixel returns -1 for an unknown format, so 33 chars are kept.
    decryptString("", 32 - ImageFormat.getBitsPerPixel(0), out)
    (out[0] as String).intern()
}

@JvmField
public val APPLICATION_VISA_MOBILE_JSON: String = run {
    // AudioTrack.getMinVolume returns 0.0, so the sign term is 0 and 74 chars are kept.
    val minVolume = AudioTrack.getMinVolume()
    val out = arrayOfNulls<Any>(1)
    decryptString("", (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 74, out)
    (out[0] as String).intern()
}

@JvmField
public val APPLICATION_JSON: String = run {
    val out = arrayOfNulls<Any>(1)
    decryptString("", 15 - TextUtils.indexOf("", '0', 0, 0), out)
    (out[0] as String).intern()
}

@JvmField
public val CONTENT_TYPE_HEADER: String = run {
    val out = arrayOfNulls<Any>(1)
    // The meta-state mask is cut to its low byte before 13 is added, and that sum becomes the
    // length.
    decryptString("", KeyEvent.getModifierMetaStateMask().toByte() + 13, out)
    (out[0] as String).intern()
}

@JvmField
public val ACCEPT_HEADER: String = run {
    // With a minimum volume of 0.0 the length is 6, and MeasureSpec.getMode(0) is 0, so the key
    // byte is 126.
    val minVolume = AudioTrack.getMinVolume()
    val out = arrayOfNulls<Any>(1)
    decryptStringWithKey(
        "",
        6 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
        (126 - View.MeasureSpec.getMode(0)).toByte(),
        out
    )
    val header = (out[0] as String).intern()
    phaseI = (phaseF + 75) % 128
    header
}

/** Decodes an obfuscated string in 16-round blocks of two chars; the result is stored in varargs[0]. */
private fun decryptString(str: String?, offset: Int, varargs: Array<Any?>) {
    // A null str reaches the !! below and throws NullPointerException.
    val chars: CharArray? = str?.toCharArray()
    val decodeState = DecodeState()
    // Blocks read index and index + 1, so an input with an odd length throws
    // ArrayIndexOutOfBoundsException on its last block.
    val decoded = CharArray(chars!!.size)
    // Nothing in this function advances index; the reflective call after each block must do it, or
    // the loop never ends.
    decodeState.index = 0
    val block = CharArray(2)
    while (decodeState.index < chars.size) {
        var index = decodeState.index
        block[0] = chars[index]
        index++
        block[1] = chars[index]
        // sum falls by 40503 each round and may go negative: 58224, then 17721, then -22782.
        var sum = 58224
        for (round in 0 until 16) {
            stateB = (stateA + 109) % 128
            val right = block[1]
            val left = block[0]
            // The mix term adds sum to the left char and XORs that with the left char shifted left
            // by 4 plus the key-derived char.
            val mixed = (left.code + sum) xor
                ((left.code shl 4) + (xorKeyD.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
            val shifted = left.code ushr 5
            // The first call loads the class and decodes the method name, then stores the Method
            // under its id, so later rounds only do a map lookup.
            val cache = ReflectiveLoader.methodCache
            val newRight: Char
            try {
                val args = arrayOf<Any?>(right.code, mixed, shifted, xorKeyC.code)
                var method = cache[1429349047]
                if (method == null) {
                    val loaded = ReflectiveLoader.loadClass(
                        54 - View.resolveSize(0, 0),
                        (6094 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                        SystemClock.elapsedRealtimeNanos().compareTo(0L) + 334
                    ) as Class<*>
                    // The name seed is the size of encodedBytes cut to a byte, and the count is
                    // that seed minus 4.
                    val size = encodedBytes!!.size.toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(0, size, (size - 4).toByte().toShort(), nameOut)
                    val intType = Int::class.javaPrimitiveType
                    method = loaded.getMethod(nameOut[0] as String, intType, intType, intType, intType)
                    cache[1429349047] = method
                }
                // A null receiver invokes the method as static, and the boxed result is cast to
                // Char.
                newRight = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflection wraps the callee's exception in InvocationTargetException; rethrowing
                // the cause brings back the original, and the throwable itself is rethrown when it
                // has no cause.
                throw e.cause ?: e
            }
            // The right char is updated first, and the left char is then mixed with this new right
            // char, so swapping the two halves would change the output.
            block[1] = newRight
            val currentLeft = block[0]
            val mixedRight = (newRight.code + sum) xor
                ((newRight.code shl 4) + (xorKeyB.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
            val shiftedRight = newRight.code ushr 5
            val newLeft: Char
            try {
                val args = arrayOf<Any?>(currentLeft.code, mixedRight, shiftedRight, xorKeyE.code)
                // Both halves use cache id 1429349047, so this lookup finds the Method stored by
                // the first half.
                var method = cache[1429349047]
                if (method == null) {
                    val loaded = ReflectiveLoader.loadClass(
                        54 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (SystemClock.elapsedRealtime().compareTo(0L) + 6093).toChar(),
                        335 - View.MeasureSpec.getMode(0)
                    ) as Class<*>
                    val size = encodedBytes!!.size.toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(0, size, (size - 4).toByte().toShort(), nameOut)
                    val intType = Int::class.javaPrimitiveType
                    method = loaded.getMethod(nameOut[0] as String, intType, intType, intType, intType)
                    cache[1429349047] = method
                }
                newLeft = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            block[0] = newLeft
            sum -= 40503
        }
        // The pair is written at the current index before the advancing call moves it on.
        val pos = decodeState.index
        decoded[pos] = block[0]
        decoded[pos + 1] = block[1]
        try {
            // One DecodeState is passed for both parameters, so the callee reads and updates the
            // same object.
            val args = arrayOf<Any?>(decodeState, decodeState)
            val cache = ReflectiveLoader.methodCache
            var method = cache[2106265718]
            if (method == null) {
                val loaded = ReflectiveLoader.loadClass(
                    48 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                    ExpandableListView.getPackedPositionGroup(0L).toChar(),
                    1427 - CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        .let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 }
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                // With count 0, decodeMethodName makes a one-char name and reads nothing from
                // encodedBytes.
                decodeMethodName(0, 8, 0, nameOut)
                method = loaded.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                cache[2106265718] = method
            }
            (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    // Only the first offset chars are kept; an offset larger than the input throws
    // StringIndexOutOfBoundsException.
    val result = String(decoded, 0, offset)
    val next = stateB + 63
    stateA = next % 128
    if (next % 2 == 0) {
        varargs[0] = result
        return
    }
    throw NullPointerException()
}

/** Decodes an obfuscated string with a char table and a key; the result is stored in varargs[0]. */
private fun decryptStringWithKey(str: String?, offset: Int, key: Byte, varargs: Array<Any?>) {
    // A null str leaves chars null, which is then dereferenced only when offset is odd or at least
    // 2.
    val chars: CharArray?
    if (str != null) {
        chars = str.toCharArray()
        stateB = (stateA + 29) % 128
    } else {
        chars = null
    }
    val state = CipherState()
    // Every table char passes through the one-int method cached as -1022845941, and the mapped
    // copy stands in for the table for the rest of the call.
    var table: CharArray? = encodedChars
    if (table != null) {
        val size = table.size
        val mapped = CharArray(size)
        for (i in 0 until size) {
            val c = table[i]
            val mappedChar: Char
            try {
                val args = arrayOf<Any?>(c.code)
                val cache = ReflectiveLoader.methodCache
                var method = cache[-1022845941]
                if (method == null) {
                    val loaded = ReflectiveLoader.loadClass(
                        (ViewConfiguration.getTapTimeout() shr 16) + 46,
                        (12174 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                        CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            .let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 } + 1800
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 2, 0, nameOut)
                    method = loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    cache[-1022845941] = method
                }
                mappedChar = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            mapped[i] = mappedChar
        }
        table = mapped
    }
    // The same cached id serves here, so if the table is null this block is the one that loads the
    // method.
    val tableWidth: Int
    try {
        val args = arrayOf<Any?>(xorKeyJ.code)
        val cache = ReflectiveLoader.methodCache
        var method = cache[-1022845941]
        if (method == null) {
            val loaded = ReflectiveLoader.loadClass(
                View.combineMeasuredStates(0, 0) + 46,
                ((ViewConfiguration.getLongPressTimeout() shr 16) + 12174).toChar(),
                ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 1799
            ) as Class<*>
            val nameOut = arrayOfNulls<Any>(1)
            decodeMethodName(0, 2, 0, nameOut)
            method = loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
            cache[-1022845941] = method
        }
        tableWidth = ((method as Method).invoke(null, *args) as Char).code
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
    // An odd offset decodes its last char alone by subtracting key; for offset 5, index 4 is done
    // first and the pairs 0–1 and 2–3 follow.
    val result = CharArray(offset)
    val length: Int
    if (offset % 2 != 0) {
        stateA = (stateB + 33) % 128
        length = offset - 1
        result[length] = (chars!![length].code - key).toChar()
    } else {
        length = offset
    }
    // When length is 0 or 1, pair decoding is skipped and only the final XOR runs.
    if (length > 1) {
        state.pos = 0
        while (true) {
            val pos = state.pos
            if (pos >= length) {
                break
            }
            val step = stateB + 111
            var counter = step % 128
            stateA = counter
            val first = chars!![pos]
            state.firstChar = first
            val second = chars[pos + 1]
            state.secondChar = second
            // A pair of equal chars never touches the table; both chars just have key subtracted.
            if (first == second) {
                counter += 19
                stateB = counter % 128
                result[pos] = (first.code - key).toChar()
                result[pos + 1] = (second.code - key).toChar()
            } else {
                // This call fills the row and column fields of CipherState that the code below
                // reads; nothing else here sets them.
                val cache = ReflectiveLoader.methodCache
                val located: Int
                try {
                    val args = arrayOf<Any?>(
                        state, state, tableWidth, state, state, tableWidth,
                        state, state, tableWidth, state, state, tableWidth, state
                    )
                    var method = cache[579860185]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            Color.rgb(0, 0, 0) + 16777263,
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                            TextUtils.indexOf("", "", 0, 0) + 756
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, nameOut)
                        val intType = Int::class.javaPrimitiveType
                        val paramTypes = arrayOf<Class<*>?>(
                            Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java, intType,
                            Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java, intType,
                            Any::class.java
                        )
                        method = loaded.getMethod(nameOut[0] as String, *paramTypes)
                        cache[579860185] = method
                    }
                    located = (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val col2 = state.col2
                // The result picks one of three cases: the located value matches col2, the two
                // rows are equal, or neither holds.
                if (located == col2) {
                    val firstIndex: Int
                    try {
                        val args = arrayOf<Any?>(
                            state, state, tableWidth, tableWidth, state, state,
                            tableWidth, tableWidth, state, tableWidth, state
                        )
                        var method = cache[-24476399]
                        if (method == null) {
                            val loaded = ReflectiveLoader.loadClass(
                                55 - Color.argb(0, 0, 0, 0),
                                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 57449).toChar(),
                                608 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 3, 0, nameOut)
                            val intType = Int::class.javaPrimitiveType
                            val paramTypes = arrayOf<Class<*>?>(
                                Any::class.java, Any::class.java, intType, intType, Any::class.java,
                                Any::class.java, intType, intType, Any::class.java, intType, Any::class.java
                            )
                            method = loaded.getMethod(nameOut[0] as String, *paramTypes)
                            cache[-24476399] = method
                        }
                        firstIndex = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The second char comes straight from its own row and column in the row-major
                    // table.
                    val secondIndex = state.row2 * tableWidth + state.col2
                    val current = state.pos
                    result[current] = table!![firstIndex]
                    result[current + 1] = table[secondIndex]
                } else {
                    val row1 = state.row1
                    val row2 = state.row2
                    if (row1 == row2) {
                        val current = stateB
                        stateA = (current + 5) % 128
                        // Adding tableWidth before subtracting 1 keeps the modulo non-negative:
                        // with width 5, column 0 wraps to 4.
                        state.col1 = (state.col1 + tableWidth - 1) % tableWidth
                        val newCol1 = state.col1
                        state.col2 = (col2 + tableWidth - 1) % tableWidth
                        val newCol2 = state.col2
                        val target = state.pos
                        result[target] = table!![row1 * tableWidth + newCol1]
                        result[target + 1] = table[row2 * tableWidth + newCol2]
                        stateA = (current + 1) % 128
                    } else {
                        // In this case the columns are swapped: the first char takes row1 with
                        // col2, and the second takes row2 with col1.
                        val secondIndex = row2 * tableWidth + state.col1
                        val target = state.pos
                        result[target] = table!![row1 * tableWidth + col2]
                        result[target + 1] = table[secondIndex]
                    }
                }
            }
            // The position moves by two chars per pass, so the loop ends at length, the even part
            // of offset.
            state.pos += 2
        }
    }
    // Every output char is XORed with 0x359a, including the odd tail and any equal pairs.
    for (i in 0 until offset) {
        result[i] = (result[i].code xor 0x359a).toChar()
    }
    varargs[0] = String(result)
}

/** Builds a reflective method name from the running sums of [encodedBytes]; the result is stored in out[0]. */
private fun decodeMethodName(start: Short, seed: Byte, count: Short, out: Array<Any?>) {
    // count must be zero or negative: 0 gives a one-char name and -2 gives 7, while a positive
    // count makes a negative array size and throws NegativeArraySizeException.
    val length = 1 - count * 3
    // Deltas are read from start * 3 + 4 onward, one per char after the first.
    var index = start * 3 + 4
    val bytes = encodedBytes
    // The first char's byte is 120 minus seed, and each later char adds the next delta to the
    // running value.
    var value = 120 - seed
    val decoded = ByteArray(length)
    var pos: Int
    // When bytes is null, value and index are bumped once, but any name longer than one char then
    // fails at bytes!!.
    if (bytes == null) {
        value = index++ + value
        pos = 0
    } else {
        pos = 0
    }
    while (true) {
        val next = pos + 1
        // toByte keeps only the low 8 bits, so the running sum wraps; for example, 100 with deltas
        // 3 and -5 gives 100, 103 and 98.
        decoded[pos] = value.toByte()
        if (next == length) {
            // ISO-8859-1 turns each byte into one char, so negative bytes become chars 128 to 255.
            out[0] = String(decoded, Charsets.ISO_8859_1)
            return
        }
        val delta = bytes!![index]
        index++
        value += delta
        pos = next
    }
}
