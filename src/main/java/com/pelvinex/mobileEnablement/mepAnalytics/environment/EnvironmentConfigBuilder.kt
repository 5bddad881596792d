/*
 * Assembles a full EnvironmentConfiguration. buildConfiguration hands off to createConfiguration,
 * which keeps eight of the caller's settings and fills seven more fields with strings made by
 * decode and a random correlation id. decode turns its input into a new string one character at a
 * time. It drives a DecodeState5 through four methods that it finds by reflection through
 * ReflectiveLoader and caches under fixed integer keys. methodName builds the names of those
 * methods from methodNameBytes. The top-level counters are shared by every call: the flow counters
 * pass values between buildConfiguration and createConfiguration.
 */
@file:JvmName("EnvironmentConfigBuilder")

package com.pelvinex.mobileEnablement.mepAnalytics.environment

import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState5
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import java.lang.reflect.Method
import java.util.Locale
import java.util.UUID

/**
 * Bytes the reflectively looked-up method names are built from.
 */
@JvmField
val methodNameBytes: ByteArray? = byteArrayOf()

@JvmField
val methodNameSeed: Int = 97

/**
 * Counters kept modulo 128 while decode runs; each new decodeCounterA comes from decodeCounterB,
 * and decodeCounterB is recomputed at the end of every loop pass.
 */
private var decodeCounterA = 0
private var decodeCounterB = 1
/**
 * buildConfiguration sets flowCounterA from flowCounterB, createConfiguration sets flowCounterB
 * from flowCounterA, and buildConfiguration then reads flowCounterB to choose between returning
 * and throwing.
 */
private var flowCounterA = 0
private var flowCounterB = 1
/**
 * Constants that decode mixes into every output character after unmasking each one with the same
 * 64-bit mask.
 */
private val longKey = 6694461978395101134L
private val intKey = 1486440398
private val charKey = '\u7007'

/**
 * Environment configuration builder.
 *
 * Builds a new [EnvironmentConfiguration] from [config], filling the remaining values with
 * decoded constants and a random correlation id.
 */
fun buildConfiguration(config: EnvironmentConfiguration): EnvironmentConfiguration {
    val entry = flowCounterB + 115
    flowCounterA = entry % 128
    val configuration = createConfiguration(config)
    // Worked from the starting values: entry is 1 + 115 = 116, so flowCounterA becomes 116;
    // createConfiguration sets flowCounterB to (116 + 75) % 128 = 63, so exit is 63 + 105 = 168,
    // which is even, and the configuration is returned.
    val exit = flowCounterB + 105
    flowCounterA = exit % 128
    // An odd flow counter aborts instead of returning the configuration.
    if (exit % 2 != 0) {
        throw NullPointerException()
    }
    return configuration
}

/**
 * Keeps baseUrl, appVersion, vAppId, externalAppId, packageName, sbox and both key JSON values
 * from the input, and replaces the other seven fields with freshly derived values.
 */
private fun createConfiguration(config: EnvironmentConfiguration): EnvironmentConfiguration {
    val baseUrl = config.baseUrl
    val appVersion = config.appVersion
    val vAppId = config.vAppId
    val externalAppId = config.externalAppId
    val packageName = config.packageName
    val sbox = config.sbox
    val keyAgreementJson = config.keyAgreementJson
    val keyAuthenticityJson = config.keyAuthenticityJson

    // Each decode call writes its result into a one-element array, which is read back and cast to
    // String; the key mask and state offset for each call come from Android platform calls.
    val clientIdOut = arrayOfNulls<Any>(1)
    decode(
        "", (34063 - TextUtils.indexOf("", "", 0)).toChar(), "", "\u0000\u0000\u0000\u0000",
        ViewConfiguration.getScrollBarFadeDuration() shr 16, clientIdOut
    )
    // intern returns the canonical String instance, so equal decoded values share one object.
    val clientId = (clientIdOut[0] as String).intern()

    val assetGroupOut = arrayOfNulls<Any>(1)
    decode(
        "", ((Process.myTid() shr 22) + 57014).toChar(), "", "\u0000\u0000\u0000\u0000",
        -858474142 - TextUtils.lastIndexOf("", '0', 0, 0), assetGroupOut
    )
    val assetGroup = (assetGroupOut[0] as String).intern()

    val conversationIdOut = arrayOfNulls<Any>(1)
    decode(
        "", (42213 - Gravity.getAbsoluteGravity(0, 0)).toChar(), "", "\u0000\u0000\u0000\u0000",
        -347699280 - View.MeasureSpec.makeMeasureSpec(0, 0), conversationIdOut
    )
    val conversationId = (conversationIdOut[0] as String).intern()

    val rdmContextOut = arrayOfNulls<Any>(1)
    decode(
        "", (Process.getGidForName("") + 27259).toChar(), "", "\u0000\u0000\u0000\u0000",
        1254122964 - KeyEvent.getModifierMetaStateMask().toByte(), rdmContextOut
    )
    val rdmContext = (rdmContextOut[0] as String).intern()

    val transactionIdOut = arrayOfNulls<Any>(1)
    decode(
        "", TextUtils.indexOf("", "", 0, 0).toChar(), "", "\u0000\u0000\u0000\u0000",
        1890551071 - ExpandableListView.getPackedPositionChild(0L), transactionIdOut
    )
    val transactionId = (transactionIdOut[0] as String).intern()

    // Locale.ROOT keeps the upper-casing of the random UUID independent of the device locale.
    val uuid = UUID.randomUUID().toString().uppercase(Locale.ROOT)
    val length = PointF.length(0.0f, 0.0f)
    val separatorOut = arrayOfNulls<Any>(1)
    decode(
        "", ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 3398).toChar(), "",
        "\u0000\u0000\u0000\u0000", 834178506 - View.MeasureSpec.getSize(0), separatorOut
    )
    // Every occurrence of the decoded separator is removed from the UUID text to form the
    // correlation id.
    val correlationId = uuid.replace((separatorOut[0] as String).intern(), "") + ""

    val serviceRequestIdOut = arrayOfNulls<Any>(1)
    decode(
        "", (32277 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(), "", "\u0000\u0000\u0000\u0000",
        TextUtils.indexOf("", "") - 1273201639, serviceRequestIdOut
    )
    val serviceRequestId = (serviceRequestIdOut[0] as String).intern()

    // Named arguments tie each local to the constructor parameter of the same name, so the order
    // of the locals above does not matter.
    val configuration = EnvironmentConfiguration(
        baseUrl = baseUrl,
        appVersion = appVersion,
        vAppId = vAppId,
        externalAppId = externalAppId,
        packageName = packageName,
        sbox = sbox,
        keyAgreementJson = keyAgreementJson,
        keyAuthenticityJson = keyAuthenticityJson,
        clientId = clientId,
        assetGroup = assetGroup,
        conversationId = conversationId,
        rdmContext = rdmContext,
        transactionId = transactionId,
        correlationId = correlationId,
        serviceRequestId = serviceRequestId
    )
    // flowCounterB is set here and read by buildConfiguration right after this returns.
    val tail = flowCounterA + 75
    flowCounterB = tail % 128
    return configuration
}

// Decodes [input] with the key and state characters; the result is stored in out[0].
private fun decode(input: String?, keyMask: Char, key: String?, state: String?, stateOffset: Int, out: Array<Any?>) {
    // state and key are copied only when non-null, but both are then dereferenced with !!, so a
    // null key, state or input ends in NullPointerException.
    val stateChars: CharArray? = if (state != null) {
        decodeCounterA = (decodeCounterB + 37) % 128
        state.toCharArray()
    } else {
        null
    }
    val keyChars: CharArray? = if (key != null) {
        decodeCounterA = (decodeCounterB + 107) % 128
        key.toCharArray()
    } else {
        null
    }
    val inputChars = input?.toCharArray()
    val decodeState = DecodeState5()
    val keyLength = keyChars!!.size
    // Working copies leave the caller's strings unchanged while the loop rewrites key and state
    // characters in place.
    val keyWork = CharArray(keyLength)
    val stateLength = stateChars!!.size
    val stateWork = CharArray(stateLength)
    System.arraycopy(keyChars, 0, keyWork, 0, keyLength)
    System.arraycopy(stateChars, 0, stateWork, 0, stateLength)
    // Only the first key character is mixed with keyMask and only the third state character is
    // shifted by stateOffset, so the state needs at least three characters.
    keyWork[0] = (keyWork[0].code xor keyMask.code).toChar()
    stateWork[2] = (stateWork[2].code + stateOffset).toChar()
    // The output gets one character per input character; the loop index is kept in decodeState so
    // that the reflected methods receive it.
    val inputLength = inputChars!!.size
    val output = CharArray(inputLength)
    decodeState.index = 0
    while (decodeState.index < inputLength) {
        decodeCounterA = (decodeCounterB + 13) % 128
        // Each reflected method is looked up once, stored in the cache under a fixed integer key,
        // and reused by later passes and later decode calls.
        val cache = ReflectiveLoader.methodCache

        // The first reflected call takes decodeState and returns the index of the state character
        // used in this pass.
        val stateIndex = try {
            var method = cache[-650920114]
            if (method == null) {
                val owner = ReflectiveLoader.loadClass(
                    47 - TextUtils.getOffsetBefore("", 0),
                    (Process.myTid() shr 22).toChar(),
                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 663
                ) as Class<*>
                val start: Byte = -1
                val name = arrayOfNulls<Any>(1)
                methodName(6, start.toShort(), (start + 1).toByte().toInt(), name)
                method = owner.getMethod(name[0] as String, Any::class.java)
                cache[-650920114] = method
            }
            (method as Method).invoke(null, decodeState) as Int
        } catch (e: Throwable) {
            // Method.invoke wraps failures in InvocationTargetException, so the cause is rethrown
            // to surface the original exception.
            throw e.cause ?: e
        }

        // The second reflected call returns the index into keyWork and stateWork that this pass
        // overwrites.
        val keyIndex = try {
            var method = cache[-680532654]
            if (method == null) {
                val owner = ReflectiveLoader.loadClass(
                    ExpandableListView.getPackedPositionChild(0L) + 47,
                    View.MeasureSpec.getMode(0).toChar(),
                    186 - TextUtils.lastIndexOf("", '0', 0)
                ) as Class<*>
                val offset: Byte = 2
                val start = (offset - 3).toByte()
                val name = arrayOfNulls<Any>(1)
                methodName(offset.toShort(), start.toShort(), (start + 1).toByte().toInt(), name)
                method = owner.getMethod(name[0] as String, Any::class.java)
                cache[-680532654] = method
            }
            (method as Method).invoke(null, decodeState) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // The key is read at index % 4, so it needs at least four characters; the product with
        // 32718 is passed on as an Int argument.
        val keyProduct = keyWork[decodeState.index % 4].code * 32718
        val stateChar = stateWork[stateIndex]
        // The third reflected call receives decodeState, the key product and the state character,
        // and its return value is discarded.
        try {
            val args = arrayOfNulls<Any>(3)
            args[2] = stateChar.code
            args[1] = keyProduct
            args[0] = decodeState
            var method = cache[1901467060]
            if (method == null) {
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val owner = ReflectiveLoader.loadClass(
                    (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 46,
                    (TextUtils.indexOf("", "", 0, 0) + 30898).toChar(),
                    MotionEvent.axisFromString("") + 1045
                ) as Class<*>
                val offset: Byte = 3
                val start = (offset - 4).toByte()
                val name = arrayOfNulls<Any>(1)
                methodName(offset.toShort(), start.toShort(), (start + 1).toByte().toInt(), name)
                method = owner.getMethod(
                    name[0] as String,
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                cache[1901467060] = method
            }
            (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        val indexedKeyProduct = keyWork[keyIndex].code * 32718
        val indexedStateChar = stateWork[stateIndex]
        // The fourth reflected call combines the key product at keyIndex with the state character
        // and returns the replacement state character.
        val nextState = try {
            val args = arrayOfNulls<Any>(2)
            args[1] = indexedStateChar.code
            args[0] = indexedKeyProduct
            var method = cache[1127733360]
            if (method == null) {
                val owner = ReflectiveLoader.loadClass(
                    47 - (ViewConfiguration.getTapTimeout() shr 16),
                    ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 47809).toChar(),
                    1613 - (ViewConfiguration.getScrollBarSize() shr 8)
                ) as Class<*>
                val offset: Byte = 0
                val start = (offset - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                methodName(offset.toShort(), start.toShort(), (start + 1).toByte().toInt(), name)
                method = owner.getMethod(
                    name[0] as String,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                cache[1127733360] = method
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // Writing both arrays at keyIndex makes each pass depend on the one before it, so
        // characters must be decoded in order.
        stateWork[keyIndex] = nextState
        keyWork[keyIndex] = decodeState.keyChar
        val current = keyWork[keyIndex]
        val position = decodeState.index
        val mask = 0x5ce781b3589947ceL
        // The output character is the updated key character XOR the input character XOR the three
        // unmasked constants; the Int and Char conversions narrow the int and char terms, and the
        // final toInt().toChar() keeps the low 16 bits.
        output[position] = ((current.code xor inputChars[position].code).toLong() xor
                (longKey xor mask) xor
                (intKey.toLong() xor mask).toInt().toLong() xor
                (charKey.code.toLong() xor mask).toInt().toChar().code.toLong()).toInt().toChar()
        // Advancing the index here is what ends the loop after inputLength passes.
        decodeState.index = position + 1
        decodeCounterB = (decodeCounterA + 33) % 128
    }
    // The result is published only once every character is produced, so an exception part-way
    // through leaves out[0] unset.
    out[0] = String(output)
}

// Builds a reflective method name from [methodNameBytes]; the result is stored in out[0].
private fun methodName(offset: Short, start: Short, halfLength: Int, out: Array<Any?>) {
    val source = methodNameBytes
    // The name has 2 * halfLength + 1 bytes; for example, halfLength 2 gives 5 bytes, where the
    // first is 106 - offset and each later byte adds the next source byte to the previous value.
    val length = halfLength * 2 + 1
    // Reading starts at start + 5 because sourceIndex is incremented before each read.
    var sourceIndex = start + 4
    var value = 106 - offset
    val result = ByteArray(length)
    var position = -1
    val last = length - 1
    // With no source bytes the first byte becomes sourceIndex + last instead, and source is
    // dereferenced with !! only if more than one byte is needed.
    if (source == null) {
        value = sourceIndex + last
        position = -1
    }
    while (true) {
        // value stays an Int and only its low 8 bits are stored, so sums outside the byte range
        // wrap.
        position++
        result[position] = value.toByte()
        if (position == last) {
            // ISO-8859-1 maps each byte to the character with the same code, giving one character
            // per byte.
            out[0] = String(result, Charsets.ISO_8859_1)
            return
        }
        sourceIndex++
        value = source!![sourceIndex] + value
    }
}
