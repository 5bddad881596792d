/*
 * Implements the in-app core interface. initialize() sets two analytics user properties and starts
 * the analytics gateway. It then runs a root check and a hook check. Finally it collects the SDK
 * setup state flow and either starts a session or reports a failure to the listener. Property
 * names and log text are rebuilt at runtime by the companion decoders from mutable companion
 * tables and keys, and each helper method they need is resolved by reflection and cached by an
 * integer key. The constructor fills both property-name fields, so they are ready before
 * initAnalytics reads them.
 */
package com.pelvinex.mobileEnablement.displayCard.config2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.util.IndexHolder
import com.pelvinex.mobileEnablement.displayCard.device2.DeviceInfo
import com.pelvinex.mobileEnablement.displayCard.config.EnvironmentLookup
import com.pelvinex.mobileEnablement.displayCard.error.ErrorFactory
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsConfiguration
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsGateway
import com.pelvinex.mobileEnablement.module.inAppCore.ApplicationContextProvider
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSdkManager
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSessionManager
import com.pelvinex.mobileEnablement.module.inAppCore.InAppState
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

/**
 * The listener passed in is returned by getListener, handed to InAppSessionManager.start, and told
 * about every failure that initialize detects.
 */
class InAppCoreInitializer(private val listener: VisaInAppCoreListener) : VisaInAppCoreInterface {

    /**
     * Assigned only when the setup flow emits Ready, so any read before that throws
     * UninitializedPropertyAccessException; here it is only read right after assignment.
     */
    private lateinit var card: DeviceInfo

    /**
     * Decoded once in init and used as the analytics user-property name for the configured app id.
     */
    private val appIdKey: String

    /**
     * Decoded once in init and used as the analytics user-property name for the SDK version.
     */
    private val sdkVersionKey: String

    init {
        // Each decoder call follows an out-parameter pattern: a one-element array whose slot 0 the
        // decoder fills. decodeString always writes slot 0 before returning, so the String cast
        // holds even when the result is empty.
        val appIdOut = arrayOfNulls<Any>(1)
        // Arguments are built from framework calls on zero or empty inputs. For example,
        // Color.red(0) is 0, so this seed is -168529542.
        decodeString(
            -168529542 - Color.red(0),
            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 6).toShort(),
            KeyEvent.keyCodeFromString("") - 83,
            1651921124 - signOf(PointF.length(0.0f, 0.0f)),
            (ExpandableListView.getPackedPositionChild(0L) + 1).toByte(),
            appIdOut
        )
        // Interning shares one instance across equal strings; the value itself is unchanged.
        appIdKey = (appIdOut[0] as String).intern()
        val sdkVersionOut = arrayOfNulls<Any>(1)
        decodeString(
            android.os.Process.getGidForName("") - 168529526,
            (View.getDefaultSize(0, 0) - 10).toShort(),
            KeyEvent.normalizeMetaState(0) - 83,
            1651921121 - TextUtils.indexOf("", '0'),
            (ExpandableListView.getPackedPositionChild(0L) + 1).toByte(),
            sdkVersionOut
        )
        sdkVersionKey = (sdkVersionOut[0] as String).intern()
    }

    /**
     * Both user properties are set before MepAnalyticsGateway.init is called. The environment from
     * the in-app config is mapped through EnvironmentLookup into the analytics configuration.
     */
    private suspend fun initAnalytics() {
        MepAnalyticsGateway.setUserProperty(
            appIdKey,
            InAppSdkManager.inAppConfig.appId
        )
        MepAnalyticsGateway.setUserProperty(
            sdkVersionKey,
            InAppSdkManager.getSdkVersion()
        )
        val context = ApplicationContextProvider.getContext()
        val httpConfiguration = InAppSdkManager.getHttpConfiguration()
        val environment = EnvironmentLookup.resolve(
            InAppSdkManager.inAppConfig.environment
        )
        val analyticsConfig = MepAnalyticsConfiguration(environment)
        MepAnalyticsGateway.init(context, httpConfiguration, analyticsConfig)
    }

    override fun getListener(): VisaInAppCoreListener {
        return listener
    }

    /**
     * Steps run in a fixed order: analytics, a log line, error-message setup, the root check, the
     * hook check, then state collection. A failed check notifies the listener and returns at once,
     * so no later step runs. The method does not return until the collect below ends.
     */
    override suspend fun initialize() {
        initAnalytics()
        val startOut = arrayOfNulls<Any>(1)
        decodeString(
            View.MeasureSpec.makeMeasureSpec(0, 0) - 168529513,
            (signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)) - 4).toShort(),
            -84 - signOf(ExpandableListView.getPackedPositionForChild(0, 0)),
            1651921055 - (ViewConfiguration.getEdgeSlop() shr 16),
            signOf(PointF.length(0.0f, 0.0f)).toByte(),
            startOut
        )
        Logger.log((startOut[0] as String).intern())
        // The SDK version is handed to ErrorFactory before any createError call in this method, so
        // every error created below is built after that call.
        ErrorFactory.setMessage(InAppSdkManager.getSdkVersion())
        val rootCheck = RootDetector.checkDeviceRooted(ApplicationContextProvider.getContext())
        // A failed check counts as a rooted device.
        if (rootCheck.isFailure || rootCheck.getOrNull() == true) {
            // Reported as DeviceRootDetection. Because of the return, neither the hook check nor
            // the state collection runs.
            listener.initializationFailure(
                this,
                ErrorFactory.createError(
                    VICErrorType.DeviceRootDetection
                )
            )
            return
        }
        val rootPassedOut = arrayOfNulls<Any>(1)
        decodeString(
            -168529488 - Color.red(0),
            (79 - TextUtils.lastIndexOf("", '0', 0)).toShort(),
            -83 - View.resolveSize(0, 0),
            1651921055 - TextUtils.getOffsetAfter("", 0),
            signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)).toByte(),
            rootPassedOut
        )
        Logger.log((rootPassedOut[0] as String).intern())
        // Unlike the root check, this returns a plain Boolean, so there is no separate failure
        // case to fold in.
        if (RootDetector.isHookDetected(ApplicationContextProvider.getContext())) {
            listener.initializationFailure(
                this,
                ErrorFactory.createError(
                    VICErrorType.HookDetection
                )
            )
            return
        }
        val hookPassedOut = arrayOfNulls<Any>(1)
        decodeString(
            KeyEvent.keyCodeFromString("") - 168529457,
            (31 - ExpandableListView.getPackedPositionGroup(0L)).toShort(),
            (ViewConfiguration.getDoubleTapTimeout() shr 16) - 83,
            (ViewConfiguration.getFadingEdgeLength() shr 16) + 1651921055,
            (ViewConfiguration.getTouchSlop() shr 8).toByte(),
            hookPassedOut
        )
        Logger.log((hookPassedOut[0] as String).intern())

        // Each emitted state is handled as it arrives. Ready is matched by equality, while
        // Cancelled and CardDisplay are matched by type. Any other state is only logged, and
        // collection continues.
        InAppSdkManager.getSetupStateFlow().collect {
            if (it == InAppState.Ready) {
                val messageOut = arrayOfNulls<Any>(1)
                decodeMessage(intArrayOf(), "", false, messageOut)
                Logger.log((messageOut[0] as String).intern())
                // Precondition: device info must be non-null once the state is Ready; otherwise
                // the !! throws NullPointerException inside collect.
                card = InAppSdkManager.getDeviceInfo()!!
                InAppSessionManager.start(this, card, listener)
            } else if (it is InAppState.Cancelled) {
                val messageOut = arrayOfNulls<Any>(1)
                decodeMessage(intArrayOf(), "", false, messageOut)
                Logger.log((messageOut[0] as String).intern())

                // A Cancelled state is always reported as EmptyAppId, whatever caused the
                // cancellation.
                listener.initializationFailure(this, ErrorFactory.createError(
                    VICErrorType.EmptyAppId))
            } else if (it is InAppState.CardDisplay) {
                val messageOut = arrayOfNulls<Any>(1)
                decodeMessage(intArrayOf(), "", false, messageOut)
                Logger.log((messageOut[0] as String).intern())
                // The network error carries the card held by the CardDisplay state, not the card
                // field.
                listener.initializationFailure(this, ErrorFactory.createNetworkError(
                    VICErrorType.DeviceRegistrationFailed, it.card))
            } else {
                val messageOut = arrayOfNulls<Any>(1)
                decodeMessage(intArrayOf(), null, true, messageOut)
                Logger.log((messageOut[0] as String).intern())
            }
        }
    }

    companion object {
        /**
         * Results are truncated with toInt and then toByte or toShort, so only the low 8 or 16
         * bits of this key affect decoded values. The sign bit added by the or never reaches them.
         */
        private const val XOR_KEY = 0x12F7AB39B89471C3L or Long.MIN_VALUE

        /**
         * The tables and keys below are mutable companion state shared by every instance. Whether
         * scrambledBytes is null decides whether decodeString reads bytes or scrambledShorts.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var scrambledBytes: ByteArray? = byteArrayOf()
        private var scrambledShorts: ShortArray? = null
        /**
         * keyI, keyE and keyJ are passed to the cached helpers and, after XOR with XOR_KEY, shift
         * table indices and lengths in decodeString.
         */
        private var keyI = -1198231151
        private var keyE = -1298137275
        private var keyJ = 622714434

        /**
         * These are the source table and name bytes for decodeMessage and decodeMessageName.
         */
        private var messageChars: CharArray? = charArrayOf()
        private var messageNameBytes: ByteArray? = byteArrayOf()

        /**
         * Returns -1, 0 or 1. A NaN argument returns -1, because both comparisons are false. For
         * example, signOf(PointF.length(0f, 0f)) is 0.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        // Builds a string whose characters are the low bytes of the given array.
        private fun asciiString(bytes: ByteArray): String {
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
        }

        // Resolves a method once, caches it by key and invokes it statically,
        // rethrowing the underlying cause of any failure.
        private fun invokeCached(cacheKey: Int, args: Array<Any?>, resolve: () -> Method): Any? {
            // The resolve lambda runs only on a cache miss, and the method is invoked with a null
            // receiver, so it must be static. Keys are shared: 1800365273 is used by two different
            // lambdas in decodeString, and whichever runs first supplies the Method for both.
            try {
                val cache = ReflectiveLoader.methodCache
                var method: Any? = cache[cacheKey]
                if (method == null) {
                    method = resolve()
                    cache[cacheKey] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // A reflective call wraps the target's exception, so the cause is rethrown
                // instead. If there is no cause, the original throwable is rethrown.
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated string literal into out[0].
        private fun decodeString(seed: Int, offset: Short, lengthSeed: Int, charSeed: Int, mask: Byte, out: Array<Any?>) {
            // The output length comes first from a cached helper applied to lengthSeed and keyI. A
            // result of -1 means the length is instead read from the table. After that, the first
            // character comes from another helper, and each later character is produced from the
            // previous one.
            val state = DecodeState3()
            val builder = StringBuilder()
            var length = invokeCached(1800365273, arrayOf<Any?>(lengthSeed, keyI)) {
                val owner = ReflectiveLoader.loadClass(
                    Drawable.resolveOpacity(0, 0) + 47,
                    (signOf(SystemClock.uptimeMillis()) + 9129).toChar(),
                    233 - (ViewConfiguration.getTapTimeout() shr 16)
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeLiteral(3, 0, 0, name)
                owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            } as Int
            // Taking the table path also adds 1 to the start position computed below.
            val fromTable = length == -1
            if (fromTable) {
                var bytes = scrambledBytes
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        decoded[index] = invokeCached(-1023054478, arrayOf<Any?>(bytes[index].toInt())) {
                            val owner = ReflectiveLoader.loadClass(
                                46 - KeyEvent.normalizeMetaState(0),
                                (signOf(ViewConfiguration.getZoomControlsTimeout()) + 12173).toChar(),
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 1800
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeLiteral(0, 0, 0, name)
                            owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        } as Byte
                    }
                    bytes = decoded
                }
                // Length is the table byte at the index returned by the helper, XOR-ed with the
                // key. It is then added to the keyI-derived value and truncated to a signed byte,
                // so it falls between -128 and 127.
                length = if (bytes != null) {
                    val index = invokeCached(1800365273, arrayOf<Any?>(seed, keyE)) {
                        val owner = ReflectiveLoader.loadClass(
                            46 - TextUtils.lastIndexOf("", '0', 0),
                            (signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 9130).toChar(),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 233
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeLiteral(3, 0, 0, name)
                        owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    } as Int
                    ((scrambledBytes!![index].toLong() xor XOR_KEY).toInt().toByte() +
                            (keyI.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    ((scrambledShorts!![seed + (keyE.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort() +
                            (keyI.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // With length 0 or negative, nothing is appended and out[0] becomes an empty string.
            if (length > 0) {
                // The table is walked backwards from this position, since state.position is
                // post-decremented on each read.
                state.position = seed + length - 2 + (keyE.toLong() xor XOR_KEY).toInt() + if (fromTable) 1 else 0
                // This helper fills state.current with the first character and returns the
                // builder, which receives that character.
                val result = invokeCached(1672354738, arrayOf<Any?>(state, charSeed, keyJ, builder)) {
                    val owner = ReflectiveLoader.loadClass(
                        signOf(SystemClock.uptimeMillis()) + 45,
                        ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 46912).toChar(),
                        TextUtils.lastIndexOf("", '0', 0, 0) + 1092
                    ) as Class<*>
                    // The method name's count and position are derived from the current size of
                    // nameBytes.
                    val count = nameBytes!!.size.toByte()
                    val position = (count - 4).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeLiteral(count.toInt(), position.toInt(), position.toShort(), name)
                    owner.getMethod(
                        name[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                }
                (result as StringBuilder).append(state.current)
                state.previous = state.current
                var bytes = scrambledBytes
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        decoded[index] = (bytes[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    bytes = decoded
                }
                // A non-null scrambledBytes selects the byte table; otherwise entries come from
                // scrambledShorts with 16-bit truncation.
                val useBytes = bytes != null
                state.index = 1
                // Index 0 was produced by the helper, so this loop adds characters 1 through
                // length-1.
                while (state.index < length) {
                    if (useBytes) {
                        val value = (scrambledBytes!![state.position--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character is the previous character plus the XOR of the masked
                        // entry. For example, with previous 'A' (65), a decoded entry of 3, offset
                        // 0 and mask 0, the result is 68 ('D').
                        state.current = (state.previous.code + ((value + offset).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (scrambledShorts!![state.position--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + offset).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.index = state.index + 1
                }
            }
            out[0] = builder.toString()
        }

        // Decodes a reflective method name into arrayOfObject[0].
        private fun decodeLiteral(i: Int, j: Int, k: Short, arrayOfObject: Array<Any?>) {
            var index = 3 - j * 4
            var value = 111 - i
            val size = k * 4 + 1
            val source = nameBytes
            val bytes = ByteArray(size)
            var cursor = -1
            val last = size - 1
            if (source == null) {
                value += -index
                cursor = -1
            }
            while (true) {
                index++
                cursor++
                bytes[cursor] = value.toByte()
                if (cursor == last) {
                    arrayOfObject[0] = asciiString(bytes)
                    return
                }
                value += -source!![index]
            }
        }

        // Decodes an obfuscated log message into out[0].
        private fun decodeMessage(parts: IntArray, pattern: String?, reverse: Boolean, out: Array<Any?>) {
            val flags = pattern?.toByteArray(charset(""))
            val cursor = IndexHolder()
            val start = parts[0]
            val length = parts[1]
            val shift = parts[2]
            val rotation = parts[3]
            var table = messageChars
            // When present, each table entry is first mapped through a cached single-argument
            // helper.
            if (table != null) {
                val decoded = CharArray(table.size)
                for (index in table.indices) {
                    decoded[index] = invokeCached(-593899343, arrayOf<Any?>(table[index].code)) {
                        val owner = ReflectiveLoader.loadClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 46,
                            (-1 - android.os.Process.getGidForName("")).toChar(),
                            187 - (ViewConfiguration.getScrollBarSize() shr 8)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMessageName(0, 0, 0 or 0x37, name)
                        owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    } as Char
                }
                table = decoded
            }
            var chars = CharArray(length)
            System.arraycopy(table, start, chars, 0, length)
            // A flag byte of 1 picks the first two-argument helper; any other value picks the
            // second. Both helpers combine the current character with the previous result.
            if (flags != null) {
                val result = CharArray(length)
                var previous = '\u0000'
                cursor.index = 0
                while (cursor.index < length) {
                    val index = cursor.index
                    if (flags[index].toInt() == 1) {
                        result[index] = invokeCached(-256864318, arrayOf<Any?>(chars[index].code, previous.code)) {
                            val owner = ReflectiveLoader.loadClass(
                                Drawable.resolveOpacity(0, 0) + 55,
                                (57450 - signOf(SystemClock.uptimeMillis())).toChar(),
                                607 - android.os.Process.getGidForName("")
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMessageName(0, 0, 0, name)
                            owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        } as Char
                    } else {
                        result[index] = invokeCached(1451363763, arrayOf<Any?>(chars[index].code, previous.code)) {
                            val owner = ReflectiveLoader.loadClass(
                                47 - TextUtils.indexOf("", "", 0, 0),
                                (Gravity.getAbsoluteGravity(0, 0) + 26299).toChar(),
                                1801 - AndroidCharacter.getMirror('0').code
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMessageName(0, 0, 0 + 2, name)
                            owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        } as Char
                    }
                    previous = result[cursor.index]
                    // cursor.index is not incremented anywhere else in this loop, so the loop
                    // relies on this helper call to advance it.
                    invokeCached(-380311397, arrayOf<Any?>(cursor, cursor)) {
                        val owner = ReflectiveLoader.loadClass(
                            55 - TextUtils.getOffsetAfter("", 0),
                            (signOf(PointF.length(0.0f, 0.0f)) + 21486).toChar(),
                            ImageFormat.getBitsPerPixel(0) + 390
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMessageName(0, 0, 0 or 6, name)
                        owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    }
                }
                chars = result
            }
            // Rotates left by rotation places. For example, with length 5 and rotation 2, "abcde"
            // becomes "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = chars[length - cursor.index - 1]
                    cursor.index++
                }
                chars = reversed
            }
            // The shift is applied after any reversal and subtracts parts[2] from every character
            // code.
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    chars[cursor.index] = (chars[cursor.index].code - parts[2]).toChar()
                    cursor.index++
                }
            }
            out[0] = String(chars)
        }

        // Decodes a reflective method name used by the message decoder into out[0].
        private fun decodeMessageName(count: Short, position: Short, seed: Int, out: Array<Any?>) {
            var value = seed + 67
            val source = messageNameBytes
            var index = 4 - position * 3
            val size = 1 - count * 4
            val bytes = ByteArray(size)
            var cursor = -1
            val last = size - 1
            if (source == null) {
                index++
                value = last + -value
            }
            while (true) {
                cursor++
                bytes[cursor] = value.toByte()
                if (cursor == last) {
                    out[0] = asciiString(bytes)
                    return
                }
                val step = source!![index]
                index++
                value += -step
            }
        }
    }
}
