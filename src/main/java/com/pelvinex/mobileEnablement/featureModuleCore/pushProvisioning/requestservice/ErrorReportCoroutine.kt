/*
 * Handles a failed token-details request as a coroutine body. The error is mapped once into a code
 * and description, reported as an analytics event, and then passed with the handler to
 * TokenDetailsFailureCoroutine, which runs on Dispatchers.Main. The event name is built at run
 * time by the companion's init routine, which fills a one-slot array. init rebuilds a character
 * table and an integer offset through methods found by reflection and cached in
 * ReflectionCache.methodCache, then walks its input in reverse, turning each element into a
 * character through that table. The companion's counters and flags are shared by every instance.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsReporter
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.ProvisioningStatusResolver
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.RangeHolder
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.errors.TokenDetailsError
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reports the token error to analytics, then hands it to TokenDetailsFailureCoroutine on the main thread.
internal class ErrorReportCoroutine(
    private val request: TokenDetailsError,
    private val provider: TokenDetailsHandler,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Runs the steps in a fixed order: map the error, report it, and only then suspend on the main
     * dispatcher until the failure handler has finished.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The same mapped detail feeds both the analytics fields and the failure coroutine, so
        // both see one code and one description.
        val pushErrorDetail = PushErrorMapper.mapErrorDetail(request)

        // init returns nothing and writes its result into slot 0, so the caller provides this
        // holder and casts the slot afterwards.
        val out = arrayOfNulls<Any>(1)
        // Only the byte argument is non-null, so the result comes from the byte path as long as
        // hasOnlySuffix keeps its initial true.
        init(null, Gravity.getAbsoluteGravity(0, 0) + 127, null, "", out)
        // The provision code is resolved from the handler's walletCode at report time, not when
        // this object is constructed.
        AnalyticsReporter.trackEventWithFields(
            (out[0] as String).intern(),
            pushErrorDetail.code,
            pushErrorDetail.description,
            ProvisioningStatusResolver.getProvisionCode(provider.walletCode)
        )

        // withContext suspends this coroutine until the failure block returns, so invoke does not
        // complete before the handler has run.
        withContext(Dispatchers.Main, TokenDetailsFailureCoroutine(provider, pushErrorDetail))
    }

    private companion object {
        /**
         * Both counters stay within 0..127 because each new value is taken modulo 128. They are
         * read back to choose branches in init.
         */
        private var pmIndex: Int = 0
        private var ctIndex: Int = 1
        /**
         * These two flags choose init's decoding path. No code in this class assigns either of
         * them.
         */
        private var hasOnlyPrefix: Boolean = true
        private var hasOnlySuffix: Boolean = true

        /**
         * Not used as a capacity here. It is passed through a reflective method, and the result
         * becomes the offset subtracted from each table character.
         */
        private var STRING_BUILDER_INITIAL_CAPACITY: Int = 272712487
        /**
         * Only read. init builds a mapped copy in a local variable, so this array itself is never
         * replaced.
         */
        private var charArray: CharArray? = charArrayOf()

        // Decodes an obfuscated string; the result is stored in objArr[0].
        private fun init(iArr: IntArray?, i: Int, str: String?, str2: String?, objArr: Array<Any?>) {
            // With str2 null, bytes stays null, and the byte path would fail at its non-null
            // assertion.
            var bytes: ByteArray? = null
            if (str2 != null) {
                val counter = pmIndex + 117
                ctIndex = counter % 128
                if (counter % 2 == 0) {
                    str2.toByteArray(Charsets.ISO_8859_1)
                    throw NullPointerException()
                }
                bytes = str2.toByteArray(Charsets.ISO_8859_1)
            }

            var chars: CharArray? = null
            if (str != null) {
                chars = str.toCharArray()
                val counter = ctIndex + 29
                pmIndex = counter % 128
            }

            val state = RangeHolder()
            var table = charArray
            // Each table character goes through a one-int reflective method. With an empty array,
            // the loop does not run and table stays empty.
            if (table != null) {
                val counter = pmIndex + 21
                ctIndex = counter % 128
                val length = table.size
                val mapped = CharArray(length)
                for (k in 0 until length) {
                    val c = table[k]
                    mapped[k] = try {
                        val cache = ReflectionCache.methodCache
                        // The Method is stored under a fixed key on first lookup, so later calls
                        // skip the class load and getMethod.
                        var method = cache[-1910298459]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0') + 1,
                                (TextUtils.indexOf("", '0', 0, 0) + 10324).toChar(),
                                Color.blue(0) + 50
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache[-1910298459] = method
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Rethrows the cause so that callers see the underlying exception instead
                        // of the reflection wrapper. If there is no cause, the wrapper itself is
                        // thrown.
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }

            val key = STRING_BUILDER_INITIAL_CAPACITY
            // The integer produced here is subtracted from every output character on all three
            // paths.
            val intValue = try {
                val cache = ReflectionCache.methodCache
                var method = cache[-1910179295]
                if (method == null) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    method = (ReflectionCache.loadClass(
                        (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1,
                        ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 10322).toChar(),
                        50 - ((Process.getThreadPriority(0) + 20) shr 6)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    cache[-1910179295] = method
                }
                (method as Method).invoke(null, key) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Path choice: hasOnlySuffix false with hasOnlyPrefix true decodes chars,
            // hasOnlySuffix false alone decodes ints, and anything else decodes bytes.
            if (!hasOnlySuffix) {
                if (hasOnlyPrefix) {
                    val source = chars!!
                    state.length = source.size
                    val out = CharArray(state.length)
                    state.index = 0
                    while (true) {
                        // pos is reread from state.index each time and is never incremented here.
                        // The loop ends only because the reflective call below updates the
                        // RangeHolder.
                        val pos = state.index
                        val end = state.length
                        if (pos >= end) break
                        val counter = pmIndex + 65
                        ctIndex = counter % 128
                        // Reads the source in reverse order. For a length of 3, pos 0 reads index
                        // 2, pos 1 reads index 1 and pos 2 reads index 0. Each code minus i
                        // indexes the table, and intValue is then subtracted.
                        out[pos] = (table!![source[end - 1 - pos].code - i].code - intValue).toChar()
                        try {
                            val cache = ReflectionCache.methodCache
                            var method = cache[1404578146]
                            if (method == null) {
                                val first = TextUtils.indexOf("", '0', 0, 0) + 1
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                method = (ReflectionCache.loadClass(
                                    first,
                                    ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 10322).toChar(),
                                    (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 49
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[1404578146] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    objArr[0] = String(out)
                    return
                }

                // Unlike the other paths, this loop keeps its own pos and copies it into
                // state.index before reading it back.
                val source = iArr!!
                var pos = 0
                state.length = source.size
                val out = CharArray(state.length)
                while (true) {
                    state.index = pos
                    pos = state.index
                    var end = state.length
                    if (pos >= end) break
                    val counter = ctIndex + 17
                    pmIndex = counter % 128
                    if (counter % 2 != 0) {
                        end += 0
                        out[pos] = (table!![source[end + pos] * i].code shr intValue).toChar()
                        pos %= 1
                        continue
                    }
                    // Decrementing the local end lets end - pos point at the mirrored element, so
                    // the int input is also read last to first.
                    end--
                    out[pos] = (table!![source[end - pos] - i].code - intValue).toChar()
                    pos++
                }
                objArr[0] = String(out)
                return
            }

            val source = bytes!!
            state.length = source.size
            val out = CharArray(state.length)
            state.index = 0
            while (true) {
                val pos = state.index
                val end = state.length
                if (pos >= end) break
                // ISO-8859-1 bytes are signed, so i shifts them before indexing. For example, a
                // byte of -5 with i at 127 gives index 122.
                out[pos] = (table!![source[end - 1 - pos] + i].code - intValue).toChar()
                try {
                    val cache = ReflectionCache.methodCache
                    var method = cache[1404578146]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 1,
                            (Color.argb(0, 0, 0, 0) + 10323).toChar(),
                            50 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[1404578146] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The counter advances once per decoded byte, so its parity at the end depends on
                // the input length.
                val counter = ctIndex + 7
                pmIndex = counter % 128
            }
            val result = String(out)
            val counter = ctIndex + 17
            pmIndex = counter % 128
            if (counter % 2 == 0) {
                objArr[0] = result
                return
            }
            throw NullPointerException()
        }
    }
}
