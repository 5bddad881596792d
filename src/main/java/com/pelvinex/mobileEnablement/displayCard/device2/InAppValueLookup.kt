/*
 * Produces a device token string for the in-app SDK, trying three sources in order: a token
 * already held by InAppSdkManager, an entry in the configured otherInfo map, and finally an
 * IntegrityProfiler run built from the configured environment. Whichever source answers is stored
 * back with setDeviceToken, so later calls return at the first check. The otherInfo key is decoded
 * at runtime from the chars table, with per-character work done by methods found through
 * ReflectiveLoader and memoised in its methodCache. All state lives in the companion object, so
 * every call shares the counters and tables.
 */
package com.pelvinex.mobileEnablement.displayCard.device2

import android.content.Context
import com.pelvinex.mobileEnablement.displayCard.config.EnvironmentResolver
import com.pelvinex.mobileEnablement.displayCard.config.EnvironmentResult
import com.pelvinex.mobileEnablement.displayCard.profiling.IntegrityProfiler
import com.pelvinex.mobileEnablement.displayCard.profiling.IntegrityRequest
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState2
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSdkManager
import java.lang.reflect.Method

class InAppValueLookup {
    companion object Resolver {
        /**
         * Source characters that decodeString reads, starting at its offset argument.
         */
        private var chars: CharArray = charArrayOf()
        /**
         * Byte table that unpackBytes walks, subtracting each byte from a running value.
         */
        private var data: ByteArray = byteArrayOf()
        /**
         * Passed unchanged to the decoding helper for every character.
         */
        private var seed: Long = 879277005499668989L

        // Branch counters whose parity selects the paths taken below.
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var index: Int = 0
        /**
         * Rewritten by fetchEnvironmentValue and createSession; state starts at 1, so the first
         * fetchEnvironmentValue computes entry 16 and index 16, which is even and passes the first
         * check.
         */
        private var state: Int = 1

        /**
         * Combines this environment's id, serverUrl and networkTimeOut with the context into the
         * request IntegrityProfiler consumes, and advances index as a side effect.
         */
        private fun EnvironmentResult.createSession(context: Context): IntegrityRequest {
            val request = IntegrityRequest(context, id, serverUrl, networkTimeOut)
            val step = state + 21
            index = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return request
        }

        // Decodes a string from the char table; each character passes through reflectively resolved helpers.
        private fun decodeString(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            val cursor = DecodeState2()
            val buffer = LongArray(length)
            cursor.position = 0
            // First pass: each source character becomes a Long via charCode and then decodeValue,
            // which mixes in the position and seed; advance, not the loop body, moves the cursor.
            while (cursor.position < length) {
                val position = cursor.position
                val step = counterA + 49
                counterB = step % 128
                val char1 = if (step % 2 == 0) chars[offset / position] else chars[offset + position]
                val code = charCode(char1)
                buffer[position] = decodeValue(code, cursor.position.toLong(), seed, key)
                advance(cursor)
                val next = counterB + 59
                counterA = next % 128
            }
            val decoded = CharArray(length)
            cursor.position = 0
            // Second pass narrows each Long to a Char; toInt and toChar keep only the low 16 bits.
            while (cursor.position < length) {
                val position = cursor.position
                val step = counterB + 91
                counterA = step % 128
                decoded[position] = buffer[position].toInt().toChar()
                advance(cursor)
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
            }
            // The result goes into the caller's one-slot array rather than being returned.
            out[0] = String(decoded)
        }

        private fun charCode(value: Char): Long {
            try {
                val cache = ReflectiveLoader.methodCache
                // Lookup is keyed by a fixed Int; on a miss the class and method are resolved once
                // and cached, so later calls skip the reflective search.
                var method = cache[1714484225]
                if (method == null) {
                    val type = ReflectiveLoader.loadClass(47, 0.toChar(), 756) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    unpackBytes(0, 0, 1, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache.put(1714484225, method)
                }
                return (method as Method).invoke(null, value.code) as Long
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException; rethrowing the cause surfaces the original error,
                // while failures with no cause are rethrown as they are.
                throw e.cause ?: e
            }
        }

        private fun decodeValue(code: Long, position: Long, seed: Long, key: Char): Long {
            try {
                val cache = ReflectiveLoader.methodCache
                var method = cache[2142154021]
                if (method == null) {
                    val type = ReflectiveLoader.loadClass(46, 57932.toChar(), 2226) as Class<*>
                    method = type.getMethod(
                        "",
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                    )
                    cache.put(2142154021, method)
                }
                // The key goes in as its Int code to match the Int parameter of the looked-up
                // signature.
                return (method as Method).invoke(null, code, position, seed, key.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Moves the cursor to the next position.
        private fun advance(cursor: DecodeState2) {
            try {
                val cache = ReflectiveLoader.methodCache
                var method = cache[-608734725]
                if (method == null) {
                    val type = ReflectiveLoader.loadClass(47, 20770.toChar(), 1380) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    unpackBytes(0, 0, 0, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    cache.put(-608734725, method)
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        private fun unpackBytes(shift: Byte, step: Short, count: Int, out: Array<Any?>) {
            val source = data
            // With shift 0, as in both callers here, size is 1: only the first byte, count plus
            // 114, is written and the loop never reads data.
            val size = 1 - shift * 3
            var value = count + 114
            var readIndex = 4 - step * 4
            val result = ByteArray(size)
            var writeIndex = 0
            result[writeIndex++] = value.toByte()
            while (writeIndex != size) {
                value -= source[readIndex].toInt()
                readIndex++
                result[writeIndex++] = value.toByte()
            }
            // ISO-8859-1 maps each byte to the char of the same unsigned value, so no byte
            // sequence is rejected.
            out[0] = String(result, Charsets.ISO_8859_1)
        }

        suspend fun fetchEnvironmentValue(context: Context): String {
            val entry = state + 15
            index = entry % 128
            if (entry % 2 != 0) {
                throw ArithmeticException()
            }
            // A token already held short-circuits everything else, including decoding and
            // profiling.
            if (InAppSdkManager.getDeviceToken().isNotEmpty()) {
                var step = index + 125
                state = step % 128
                step = index + 89
                state = step % 128
                return InAppSdkManager.getDeviceToken()
            }
            val out = arrayOfNulls<Any>(1)
            // Twelve characters from the start of chars, with key char 0, form the otherInfo
            // lookup key.
            decodeString(0, 0.toChar(), 12, out)
            val key = (out[0] as String).intern()
            val otherInfo = InAppSdkManager.inAppConfig.otherInfo
            // An entry is used only when present and its string form is non-empty; it is then
            // cached as the device token before being returned.
            if (otherInfo != null && otherInfo.containsKey(key) && otherInfo[key].toString().isNotEmpty()) {
                val step = index + 117
                state = step % 128
                InAppSdkManager.setDeviceToken(otherInfo[key].toString())
                if (step % 2 == 0) {
                    throw ArithmeticException()
                }
                return otherInfo[key].toString()
            }
            // Last resort: a request built from the configured environment is handed to the
            // profiler, whose resultValue becomes the token.
            val profiler = IntegrityProfiler()
            val request = EnvironmentResolver
                .buildResult(InAppSdkManager.inAppConfig.environment)
                .createSession(context)
            val result = profiler.runProfiling(request)
            // Stored so the next call returns at the first check without profiling again.
            InAppSdkManager.setDeviceToken(result.resultValue)
            return result.resultValue
        }
    }
}
