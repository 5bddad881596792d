/*
 * Resolves the in-app SDK's environment settings. buildConfiguration reads the configured
 * environment from InAppSdkManager, lowercases it and matches it against strings produced at
 * runtime, then builds an EnvironmentConfiguration that EnvironmentConfigMapper.map adapts.
 * buildResult picks one of two decoded values for an EnvironmentResult. Every constant string here
 * comes from decodeString, which reads characters from a table filled once by the companion's
 * initializer and transforms each one through static methods found by reflection and cached in
 * ReflectiveLoader.methodCache. decodeChunk supplies those method names from encodedBytes, so the
 * initializer must finish before any decode runs; all state lives in the companion and is shared
 * by every call.
 */
package com.pelvinex.mobileEnablement.displayCard.config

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
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState2
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppEnvironment
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSdkManager
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration

import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.util.Locale

/**
 * Holds no instance state; all behaviour is reached through the companion, so callers never need
 * to construct it.
 */
class EnvironmentResolver {

    /**
     * The companion's fields are static and process-wide, so every decode and build call reads and
     * updates the same counters, table and key.
     */
    companion object ConfigFactory {

        /**
         * Starts at 1 and is read only by the initializer's guard, where 1 + 117 gives 118.
         */
        private var seedCounter = 1
        private var stepIndex = 0

        /**
         * Exposed as a static field by JvmField. decodeChunk reads bytes from it after its first
         * output byte; initTables sets it to an empty array, which keeps it non-null, so
         * decodeChunk skips its null adjustment.
         */
        @JvmField
        var encodedBytes: ByteArray? = null

        /**
         * Set to 55 by initTables and exposed as a static field by JvmField.
         */
        @JvmField
        var keyLength: Int = 0

        private var decodeStep = 0
        private var decodeSeed = 0
        /**
         * cursor and cursorCopy are updated in turn by the build methods with mod-128 arithmetic,
         * and buildResult's choice between returning and throwing depends on their values.
         */
        private var cursor = 0
        private var cursorCopy = 0
        /**
         * Source characters for every decodeString call. A call with offset o and length n reads
         * decodeTable[o] through decodeTable[o + n - 1], so o + n must not exceed the 1556
         * entries, or indexing throws ArrayIndexOutOfBoundsException.
         */
        private lateinit var decodeTable: CharArray
        /**
         * Passed unchanged as the key argument to the per-character mixing method for every
         * decoded character.
         */
        private var seedKey = 0L

        init {
            // initDefaults has an empty body, so this call changes nothing.
            initDefaults()
            // The return values of these platform queries are discarded, and none of the fields
            // set below take their values from them.
            Color.argb(0, 0, 0, 0)
            TextUtils.indexOf("", '0', 0)
            TextUtils.indexOf("", '0', 0, 0)
            ViewConfiguration.getKeyRepeatTimeout()
            TextUtils.indexOf("", '0', 0, 0)
            ExpandableListView.getPackedPositionForGroup(0)
            ViewConfiguration.getMinimumFlingVelocity()
            View.resolveSizeAndState(0, 0, 0)
            ViewConfiguration.getScrollBarSize()
            View.MeasureSpec.makeMeasureSpec(0, 0)
            Color.green(0)
            Color.rgb(0, 0, 0)
            View.MeasureSpec.getMode(0)
            ViewConfiguration.getTouchSlop()
            ExpandableListView.getPackedPositionType(0L)
            View.MeasureSpec.makeMeasureSpec(0, 0)
            Color.blue(0)
            ViewConfiguration.getZoomControlsTimeout()
            ViewConfiguration.getKeyRepeatTimeout()
            Color.blue(0)
            ViewConfiguration.getMaximumFlingVelocity()
            SystemClock.elapsedRealtime()
            android.os.Process.myTid()
            Color.red(0)
            View.combineMeasuredStates(0, 0)
            ViewConfiguration.getKeyRepeatTimeout()
            android.os.Process.myPid()
            android.os.Process.getThreadPriority(0)
            ViewConfiguration.getLongPressTimeout()
            Gravity.getAbsoluteGravity(0, 0)
            KeyEvent.getDeadChar(0, 0)
            ViewConfiguration.getJumpTapTimeout()
            ViewConfiguration.getFadingEdgeLength()
            ExpandableListView.getPackedPositionType(0L)
            ViewConfiguration.getMaximumFlingVelocity()
            ViewConfiguration.getWindowTouchSlop()
            TextUtils.lastIndexOf("", '0', 0, 0)
            ViewConfiguration.getFadingEdgeLength()
            TextUtils.getCapsMode("", 0, 0)
            View.MeasureSpec.getSize(0)
            Color.red(0)
            ViewConfiguration.getKeyRepeatDelay()
            TextUtils.indexOf("", '0')
            TextUtils.indexOf("", "")
            ViewConfiguration.getMaximumFlingVelocity()
            TextUtils.lastIndexOf("", '0', 0)
            SystemClock.uptimeMillis()
            TextUtils.indexOf("", '0', 0, 0)
            KeyEvent.normalizeMetaState(0)
            Color.rgb(0, 0, 0)
            SystemClock.currentThreadTimeMillis()
            KeyEvent.getDeadChar(0, 0)
            TextUtils.getCapsMode("", 0, 0)

            // Runs once, when the companion is first initialized, so every build call comes after
            // the decode table, key and encodedBytes are in place.
            try {
                initTables()
                decodeStep = 0
                decodeSeed = 1
                cursor = 0
                cursorCopy = 1
                val cs = CharArray(1556)
                // ByteBuffer is big-endian by default, so asCharBuffer pairs each two ISO-8859-1
                // bytes into one UTF-16 char. get copies exactly 1556 chars into cs, matching the
                // array size, or throws BufferUnderflowException if fewer are available.
                val buf = ByteBuffer.wrap("".toByteArray(Charsets.ISO_8859_1))
                buf.asCharBuffer().get(cs, 0, 1556)
                decodeTable = cs
                seedKey = 8499598146555237662L
            } catch (undeclared: Throwable) {
                // rethrowChecked throws its argument itself, so the original throwable leaves the
                // static initializer unchanged; the JVM then reports a non-Error throwable to the
                // first caller as ExceptionInInitializerError.
                throw rethrowChecked(undeclared)
            }

            // With seedCounter at 1 the guard is 118, so stepIndex becomes 118 and the even guard
            // skips the throw; an odd sum would make class initialization fail with
            // NullPointerException.
            val guard = seedCounter + 117
            stepIndex = guard % 128
            if (guard % 2 != 0) {
                throw NullPointerException()
            }
        }

        private fun initDefaults() {}

        /**
         * Matching is driven by cfg.environment from InAppSdkManager, not by the environment
         * argument; the argument is only handed to EnvironmentConfigMapper.map at the end,
         * together with the built configuration.
         */
        fun buildConfiguration(environment: String, hasOverride: Boolean = false): EnvironmentConfiguration {
            // Starting from a fresh companion, where cursorCopy is 1, this sets cursor to 116.
            cursor = (cursorCopy + 115) % 128
            // serviceId and seedDerived are decoded once per call and fill the seventh and eighth
            // constructor arguments in the first nine branches; the last three named branches and
            // the else branch decode their own values for those positions.
            val serviceId = decodeString(MotionEvent.axisFromString("") + 65, (ViewConfiguration.getScrollBarSize() shr 8).toChar(), KeyEvent.getModifierMetaStateMask().toByte() + 167).intern()
            val seedDerived = decodeString(ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 231, (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toChar(), (ViewConfiguration.getKeyRepeatDelay() shr 16) + 166).intern()
            val cfg = InAppSdkManager.inAppConfig
            val configuredEnvironment = cfg.environment
            val locale = Locale.US
            // Lowercasing with Locale.US keeps the comparison independent of the device locale;
            // under a Turkish default locale, for example, "I" would otherwise become a dotless i.
            val normalizedEnvironment = configuredEnvironment.lowercase(locale)
            // With hasOverride true, a non-empty InAppSdkManager.configOverride becomes the
            // endpoint as it is, and an empty override falls back to a decoded default; with
            // hasOverride false a separate decoded value is always used.
            val endpoint = if (hasOverride) {
                InAppSdkManager.configOverride.ifEmpty {
                    decodeString(TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f), View.combineMeasuredStates(0, 0).toChar(), 5 - KeyEvent.normalizeMetaState(0)).intern()
                }
            } else {
                decodeString(AudioTrack.getMaxVolume().compareTo(0.0f) - 1, (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(), TextUtils.lastIndexOf("", '0', 0, 0) + 6).intern()
            }
            // Uses the same override test as the endpoint, so hasOverride true with configOverride
            // "" takes the else path and gets the non-override cryptoClientId.
            val configIdSuffix = if (hasOverride && InAppSdkManager.configOverride.isNotEmpty()) {
                cursorCopy = (cursor + 61) % 128
                decodeString((ViewConfiguration.getPressedStateDuration() shr 16) + 5, (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(), 6 - MotionEvent.axisFromString(""))
            } else {
                decodeString(12 - View.getDefaultSize(0, 0), (63901 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(), 11 - PointF.length(0.0f, 0.0f).compareTo(0.0f))
            }.intern()

            // Conditions are decoded and compared one after another; the first match wins.
            val configuration = when (normalizedEnvironment) {
                // Kotlin evaluates when conditions lazily, so a match here decodes only this key,
                // while reaching the else branch decodes every key first.
                decodeString(22 - KeyEvent.getModifierMetaStateMask().toByte(), (13014 - View.MeasureSpec.getSize(0)).toChar(), KeyEvent.getDeadChar(0, 0) + 6).intern() -> {
                    // Among the first nine branches only the first argument differs; endpoint, the
                    // three empty strings, cfg.appId, serviceId, seedDerived and cryptoClientId
                    // are the same in each.
                    val result = EnvironmentConfiguration(
                        decodeString((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 29, (1 - AudioTrack.getMaxVolume().compareTo(0.0f)).toChar(), ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 34).intern(),
                        endpoint, "", cfg.appId, "", "", serviceId, seedDerived,
                        cryptoClientId = configIdSuffix
                    )
                    cursor = (cursorCopy + 43) % 128
                    result
                }

                decodeString(395 - TextUtils.indexOf("", '0', 0), ((ViewConfiguration.getJumpTapTimeout() shr 16) + 25).toChar(), View.getDefaultSize(0, 0) + 7).intern() -> {
                    EnvironmentConfiguration(
                        decodeString(403 - (ViewConfiguration.getLongPressTimeout() shr 16), ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 45705).toChar(), KeyEvent.normalizeMetaState(0) + 39).intern(),
                        endpoint, "", cfg.appId, "", "", serviceId, seedDerived,
                        cryptoClientId = configIdSuffix
                    )
                }

                decodeString(TypedValue.complexToFloat(0).compareTo(0.0f) + 442, (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(), -16777209 - Color.rgb(0, 0, 0)).intern() -> {
                    EnvironmentConfiguration(
                        decodeString(ImageFormat.getBitsPerPixel(0) + 450, Drawable.resolveOpacity(0, 0).toChar(), TextUtils.getOffsetBefore("", 0) + 32).intern(),
                        endpoint, "", cfg.appId, "", "", serviceId, seedDerived,
                        cryptoClientId = configIdSuffix
                    )
                }

                decodeString(481 - KeyEvent.getDeadChar(0, 0), (1 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toChar(), 7 - TextUtils.indexOf("", "", 0)).intern() -> {
                    EnvironmentConfiguration(
                        decodeString((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 488, KeyEvent.normalizeMetaState(0).toChar(), SystemClock.elapsedRealtime().compareTo(0L) + 31).intern(),
                        endpoint, "", cfg.appId, "", "", serviceId, seedDerived,
                        cryptoClientId = configIdSuffix
                    )
                }

                decodeString(520 - ExpandableListView.getPackedPositionType(0L), (42380 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(), 8 - Color.alpha(0)).intern() -> {
                    EnvironmentConfiguration(
                        decodeString(TextUtils.indexOf("", '0') + 529, (31527 - Color.green(0)).toChar(), 29 - View.MeasureSpec.getSize(0)).intern(),
                        endpoint, "", cfg.appId, "", "", serviceId, seedDerived,
                        cryptoClientId = configIdSuffix
                    )
                }

                decodeString(TextUtils.getCapsMode("", 0, 0) + 557, (30503 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(), ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 8).intern() -> {
                    EnvironmentConfiguration(
                        decodeString(565 - AudioTrack.getMinVolume().compareTo(0.0f), (TypedValue.complexToFloat(0).compareTo(0.0f) + 58108).toChar(), ExpandableListView.getPackedPositionType(0L) + 29).intern(),
                        endpoint, "", cfg.appId, "", "", serviceId, seedDerived,
                        cryptoClientId = configIdSuffix
                    )
                }

                decodeString(ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 594, (-1 - ImageFormat.getBitsPerPixel(0)).toChar(), 6 - ExpandableListView.getPackedPositionChild(0L)).intern() -> {
                    EnvironmentConfiguration(
                        decodeString((android.os.Process.myPid() shr 22) + 601, (3232 - Gravity.getAbsoluteGravity(0, 0)).toChar(), TextUtils.lastIndexOf("", '0') + 29).intern(),
                        endpoint, "", cfg.appId, "", "", serviceId, seedDerived,
                        cryptoClientId = configIdSuffix
                    )
                }

                decodeString(Color.green(0) + 629, (ExpandableListView.getPackedPositionChild(0L) + 51682).toChar(), 6 - PointF.length(0.0f, 0.0f).compareTo(0.0f)).intern() -> {
                    EnvironmentConfiguration(
                        decodeString((ViewConfiguration.getEdgeSlop() shr 16) + 635, (TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 23274).toChar(), 28 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).intern(),
                        endpoint, "", cfg.appId, "", "", serviceId, seedDerived,
                        cryptoClientId = configIdSuffix
                    )
                }

                decodeString(661 - TextUtils.indexOf("", '0'), (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 53507).toChar(), 6 - ExpandableListView.getPackedPositionChild(0L)).intern() -> {
                    EnvironmentConfiguration(
                        decodeString(Color.rgb(0, 0, 0) + 16777885, (Color.rgb(0, 0, 0) + 16798380).toChar(), android.os.Process.getGidForName("") + 22).intern(),
                        endpoint, "", cfg.appId, "", "", serviceId, seedDerived,
                        cryptoClientId = configIdSuffix
                    )
                }

                // This key and the next are lowercased with Locale.ROOT after decoding; the other
                // decoded keys are compared exactly as decoded against the lowercased environment.
                decodeString(691 - SystemClock.elapsedRealtime().compareTo(0L), (17773 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(), 13 - TextUtils.indexOf("", '0')).intern().lowercase(Locale.ROOT) -> {
                    // From here on, the seventh and eighth arguments are decoded per branch
                    // instead of reusing serviceId and seedDerived.
                    EnvironmentConfiguration(
                        decodeString(Color.alpha(0) + 704, (56919 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(), 41 - TextUtils.indexOf("", "")).intern(),
                        endpoint, "", cfg.appId, "", "",
                        decodeString(745 - AudioTrack.getMinVolume().compareTo(0.0f), (15918 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(), 166 - ExpandableListView.getPackedPositionGroup(0L)).intern(),
                        decodeString((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 911, (39297 - TextUtils.indexOf("", "", 0)).toChar(), (android.os.Process.myPid() shr 22) + 166).intern(),
                        cryptoClientId = configIdSuffix
                    )
                }

                decodeString(1077 - Gravity.getAbsoluteGravity(0, 0), (1 - android.os.Process.getElapsedCpuTime().compareTo(0L)).toChar(), AndroidCharacter.getMirror('0').code - 31).intern().lowercase(Locale.ROOT) -> {
                    val result = EnvironmentConfiguration(
                        decodeString(1094 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L), ExpandableListView.getPackedPositionType(0L).toChar(), 41 - TextUtils.lastIndexOf("", '0', 0)).intern(),
                        endpoint, "", cfg.appId, "", "",
                        decodeString(1137 - AudioTrack.getMaxVolume().compareTo(0.0f), (ExpandableListView.getPackedPositionChild(0L) + 63447).toChar(), 214 - AndroidCharacter.getMirror('0').code).intern(),
                        decodeString(1302 - TextUtils.indexOf("", "", 0, 0), (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(), (ViewConfiguration.getTapTimeout() shr 16) + 166).intern(),
                        cryptoClientId = configIdSuffix
                    )
                    cursorCopy = (cursor + 37) % 128
                    result
                }

                // Compares against the Sandbox constant's name lowercased with the same Locale.US,
                // so a configured "SANDBOX" or "Sandbox" lands here unless an earlier decoded key
                // matched first.
                VisaInAppEnvironment.Sandbox.name.lowercase(locale) -> {
                    EnvironmentConfiguration(
                        decodeString(1467 - ExpandableListView.getPackedPositionChild(0L), (TypedValue.complexToFloat(0).compareTo(0.0f) + 6997).toChar(), TypedValue.complexToFloat(0).compareTo(0.0f) + 38).intern(),
                        endpoint, "", cfg.appId, "", "",
                        decodeString(SystemClock.elapsedRealtimeNanos().compareTo(0L) + 744, ((ViewConfiguration.getTouchSlop() shr 8) + 15918).toChar(), 165 - TextUtils.indexOf("", '0', 0)).intern(),
                        decodeString(911 - (ViewConfiguration.getScrollDefaultDelay() shr 16), ((android.os.Process.myTid() shr 22) + 39297).toChar(), Color.argb(0, 0, 0, 0) + 166).intern(),
                        cryptoClientId = configIdSuffix
                    )
                }

                else -> {
                    // Any environment matching no key, including an empty one, gets this default
                    // configuration rather than an error.
                    EnvironmentConfiguration(
                        decodeString(ViewConfiguration.getScrollFriction().compareTo(0.0f) + 1505, (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(), (ViewConfiguration.getPressedStateDuration() shr 16) + 34).intern(),
                        endpoint, "", cfg.appId, "", "",
                        decodeString(1136 - View.resolveSizeAndState(0, 0, 0), (View.MeasureSpec.makeMeasureSpec(0, 0) + 63446).toChar(), 165 - KeyEvent.getModifierMetaStateMask().toByte()).intern(),
                        decodeString(1302 - (ViewConfiguration.getFadingEdgeLength() shr 16), TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f).toChar(), 166 - ExpandableListView.getPackedPositionGroup(0L)).intern(),
                        cryptoClientId = configIdSuffix
                    )
                }
            }
            return EnvironmentConfigMapper.map(configuration, environment)
        }

        /**
         * Compares the argument case-sensitively with the Production constant's name, so a
         * lowercase "production" takes the other path.
         */
        fun buildResult(environment: String): EnvironmentResult {
            // Starting from a fresh companion, where cursorCopy is 1, cursor becomes 30.
            cursor = (cursorCopy + 29) % 128
            if (environment == VisaInAppEnvironment.Production.name) {
                val result = EnvironmentResult(decodeString(1541 - android.os.Process.getElapsedCpuTime().compareTo(0L), (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(), (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 8).intern())
                // Continuing that trace, guard is 30 + 79 = 109, which is odd, so cursorCopy
                // becomes 109 and the decoded result is returned; an even guard ends in
                // NullPointerException instead.
                val guard = cursor + 79
                cursorCopy = guard % 128
                if (guard % 2 != 0) {
                    return result
                }
                throw NullPointerException()
            }
            // Every environment other than the exact Production name, including an empty string,
            // gets this second decoded value.
            return EnvironmentResult(decodeString(TextUtils.indexOf("", '0', 0) + 1549, (10539 - TextUtils.indexOf("", "", 0)).toChar(), 8 - View.MeasureSpec.getSize(0)).intern())
        }

        /**
         * Single-result form of the four-argument overload, which returns its string through
         * out[0]; the cast holds because that overload stores a String there before returning
         * normally.
         */
        private fun decodeString(offset: Int, seed: Char, len: Int): String {
            val out = arrayOfNulls<Any>(1)
            decodeString(offset, seed, len, out)
            return out[0] as String
        }

        /**
         * Builds a string of len chars in two passes: the first turns each table char into a Long
         * through two reflective static calls, and the second keeps the low 16 bits of each Long
         * as a char.
         */
        private fun decodeString(offset: Int, seed: Char, len: Int, out: Array<Any?>) {
            try {
                val state = DecodeState2()
                // For len 0 both loops are skipped, and the result is an empty string.
                val raw = LongArray(len)

                // Each character is mapped and mixed by reflectively resolved helpers, which also advance the index
                state.index = 0
                while (state.index < len) {
                    val index = state.index
                    val encoded = decodeTable[offset + index]
                    val methodCache = ReflectiveLoader.methodCache
                    val keyVal = try {
                        // Resolved once under a fixed key in the shared methodCache, so later
                        // characters and later decodeString calls reuse the Method instead of
                        // loading the class again.
                        var method = methodCache[1714484225]
                        if (method == null) {
                            val owner = ReflectiveLoader.loadClass((ViewConfiguration.getScrollBarSize() shr 8) + 47, (ViewConfiguration.getPressedStateDuration() shr 16).toChar(), 756 - TextUtils.getOffsetBefore("", 0)) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            // decodeChunk(0, 0, 0, …) yields a one-character method name; the
                            // target takes a single int, the table char's code.
                            decodeChunk(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            methodCache[1714484225] = method
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (t: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException, so rethrowing the cause surfaces the target's
                        // own exception; a throwable with no cause is rethrown as it is.
                        throw t.cause ?: t
                    }
                    // Mixing takes the mapped value, its position, seedKey and the caller's seed,
                    // so the same table char can decode differently at different positions or
                    // under different seeds.
                    val position = state.index.toLong()
                    val key = seedKey
                    val mixed = try {
                        var method = methodCache[2142154021]
                        if (method == null) {
                            val owner = ReflectiveLoader.loadClass(45 - TextUtils.lastIndexOf("", '0'), (57931 - TextUtils.indexOf("", '0', 0)).toChar(), (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 2226) as Class<*>
                            val longType = Long::class.javaPrimitiveType
                            // The parameter types given here must match the three longs and the
                            // int passed at invocation, or getMethod throws NoSuchMethodException.
                            method = owner.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                            methodCache[2142154021] = method
                        }
                        (method as Method).invoke(null, keyVal, position, key, seed.code) as Long
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    raw[index] = mixed
                    try {
                        // Shares cache key -608734725 with the second pass; when len is above 0
                        // this pass always fills the entry first, so the second pass always finds
                        // it cached.
                        var method = methodCache[-608734725]
                        if (method == null) {
                            val owner = ReflectiveLoader.loadClass(47 - Color.argb(0, 0, 0, 0), (20770 - TextUtils.getTrimmedLength("")).toChar(), Color.alpha(0) + 1380) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeChunk(0, 0, 1, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            methodCache[-608734725] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }

                // Rebuild final string
                val chars = CharArray(len)
                state.index = 0
                while (state.index < len) {
                    // toInt keeps the low 32 bits and toChar the low 16, so a mixed value of
                    // 0x10041, for example, becomes char 0x0041.
                    chars[state.index] = raw[state.index].toInt().toChar()
                    try {
                        val methodCache = ReflectiveLoader.methodCache
                        var method = methodCache[-608734725]
                        if (method == null) {
                            val owner = ReflectiveLoader.loadClass((ViewConfiguration.getScrollBarSize() shr 8) + 47, (20771 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toChar(), 1380 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f)) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeChunk(0, 0, 1, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            methodCache[-608734725] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    decodeStep = (decodeSeed + 51) % 128
                }
                val result = String(chars)
                decodeSeed = (decodeStep + 55) % 128
                // out[0] is written only after both passes finish, so if any step throws, out[0]
                // stays null and the exception propagates unchanged through rethrowChecked.
                out[0] = result
            } catch (undeclared: Throwable) {
                throw rethrowChecked(undeclared)
            }
        }

        /**
         * Produces 1 - 4 * sizeSeed bytes: the first is 115 - start (less pos when encodedBytes is
         * null), and each later byte subtracts the next source byte from the running value.
         */
        private fun decodeChunk(base: Byte, sizeSeed: Int, start: Int, out: Array<Any?>) {
            // pos starts at 3 - 2 * base and is incremented before each read, so with base 0 the
            // first source byte read would be encodedBytes[4].
            var pos = 3 - base * 2
            val source = encodedBytes
            // Both callers pass sizeSeed 0, giving length 1 and last 0, so the loop writes one
            // byte and returns before touching source; a positive sizeSeed makes length negative,
            // and ByteArray then throws NegativeArraySizeException.
            val length = 1 - sizeSeed * 4
            var value = 115 - start
            val result = ByteArray(length)
            val last = length - 1
            var i = 0
            // With a null source the first byte is shifted down by pos, and any length above 1
            // would then fail at source!! with NullPointerException.
            if (source == null) {
                value = -pos + value
            }
            while (true) {
                pos++
                result[i] = value.toByte()
                if (i == last) {
                    // The String(byte[], hibyte) constructor builds each char as (hibyte << 8) |
                    // (byte & 0xff), so with hibyte 0 each byte maps directly to a char from 0 to
                    // 255, with no charset involved.
                    out[0] = java.lang.String(result, 0)
                    return
                }
                val b = source!![pos]
                i++
                value = -b + value
            }
        }

        /**
         * Called from the initializer before decodeTable is filled; it sets the two JvmField
         * statics that Java code can also read.
         */
        private fun initTables() {
            encodedBytes = byteArrayOf()
            keyLength = 55
        }

        /**
         * Declared to return RuntimeException but always throws its argument, so the throw at each
         * call site never runs, and the original throwable, checked or not, leaves unchanged.
         */
        private fun rethrowChecked(thrown: Throwable): RuntimeException {
            throw thrown
        }
    }
}
