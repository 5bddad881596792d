/*
 * Keeps one CardRepository per crypto client id for as long as this object lives, building it on
 * the first request and handing it, with a CardStateListener, to a new DisplayCardPresenter on
 * each create call. The nested CardIdentity holds a listener and a session, and compares and
 * hashes by both. Its companion holds counters that every accessor steps modulo 128, and their
 * parity picks which branch returns. Its toString text comes from a pairwise decoder whose
 * per-half and per-pair steps are methods found through ReflectiveLoader, looked up by a decoded
 * name once and then reused from its integer-keyed method cache.
 */
package com.pelvinex.mobileEnablement.displayCard.contract

import android.media.AudioTrack
import android.os.SystemClock
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.dms.security.MessageCipherImpl
import com.pelvinex.mobileEnablement.displayCard.authentication.DeviceAuthService
import com.pelvinex.mobileEnablement.displayCard.authentication.DeviceAuthenticationService
import com.pelvinex.mobileEnablement.displayCard.authentication.DeviceEnrollService
import com.pelvinex.mobileEnablement.displayCard.util.CipherState
import com.pelvinex.mobileEnablement.displayCard.codec.CardInfoProvider
import com.pelvinex.mobileEnablement.displayCard.device.DeviceAuthRepository
import com.pelvinex.mobileEnablement.displayCard.device.DeviceEnrollmentService
import com.pelvinex.mobileEnablement.displayCard.device.DisplayCardPresenter
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import java.lang.reflect.Method

/**
 * Every getOrPut is delegated to the single InMemoryCache created when this object initializes,
 * and that cache's private map is never cleared, so an entry stays for the life of the object.
 */
object CryptoClientCache : GetOrPutCache<String, CardRepository> by createCache<String, CardRepository>() {
    /**
     * Pairs a CardInfoProvider with a MessageCipherImpl session; both start null and nothing in
     * this class assigns them afterwards.
     */
    class CardIdentity {
        companion object {
            @JvmField
            var encodedBytes: ByteArray? = null
            @JvmField
            var encodedBase: Int = 0
            /**
             * decrypt steps cipherCounter and cipherToggle, and the accessors, equals and toString
             * step stateCounter and stateToggle; every update stores a non-negative sum modulo
             * 128, so each stays in 0..127.
             */
            private var cipherCounter = 0
            private var cipherToggle = 0
            private var stateCounter = 0
            private var stateToggle = 0
            /**
             * Keys for decrypt: key0 and key2 feed the shifted mixing term, and key1 and key3 are
             * passed as the last argument of the per-half method.
             */
            private var key3 = '\u0000'
            private var key0 = '\u0000'
            private var key1 = '\u0000'
            private var key2 = '\u0000'

            /**
             * initEncodedBytes runs first so the table exists before decodeName can read it; both
             * toggles then start at 1 and both counters at 0.
             */
            init {
                initEncodedBytes()
                cipherCounter = 0
                cipherToggle = 1
                stateCounter = 0
                stateToggle = 1
                key3 = '\u298a'
                key0 = '\u11e8'
                key1 = '\u774d'
                key2 = '\u79f1'
            }

            fun initEncodedBytes() {
                encodedBytes = byteArrayOf()
                encodedBase = 100
            }

            // Decodes an encoded string literal pair by pair with a 16-round block cipher; the result goes to out[0].
            private fun decrypt(encoded: String?, length: Int, out: Array<Any?>) {
                // The counters advance on every call whatever the input; the extra step of 67
                // happens only when encoded is non-null.
                val start = cipherToggle + 61
                var mixed = start % 128
                cipherCounter = mixed
                val chars: CharArray?
                if (encoded != null) {
                    mixed += 67
                    cipherToggle = mixed % 128
                    chars = encoded.toCharArray()
                } else {
                    chars = null
                }
                val state = CipherState()
                // For a null encoded, chars!! throws NullPointerException after the counters have
                // already moved.
                val result = CharArray(chars!!.size)
                // state.index is the offset of the pair being decoded; this method never
                // increments it, so the outer loop only moves on if the method invoked with state
                // after each pair advances it.
                state.index = 0
                val pair = CharArray(2)
                val next = cipherCounter + 97
                cipherToggle = next % 128
                while (true) {
                    var position = state.index
                    // Only the first length chars are kept, so length must not exceed chars.size
                    // or the String constructor throws IndexOutOfBoundsException.
                    if (position >= chars.size) {
                        out[0] = String(result, 0, length)
                        return
                    }
                    val step = cipherToggle + 107
                    cipherCounter = step % 128
                    // Two chars are read per pair, so with odd-length input the read of the second
                    // char throws when the last lone char is reached.
                    pair[0] = chars[position]
                    position++
                    pair[1] = chars[position]
                    // sum drops by 40503 after each round, so round 0 uses 58224, round 1 uses
                    // 17721 and round 15 uses -549321.
                    var sum = 58224
                    var round = 0
                    while (true) {
                        // After 16 rounds the two halves are written at state.index and
                        // state.index + 1, and the cached method is called with state as both
                        // arguments; break leaves the round loop, and the outer loop then reads
                        // state.index again.
                        if (round >= 16) {
                            val index = state.index
                            result[index] = pair[0]
                            result[index + 1] = pair[1]
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = state
                                args[0] = state
                                // The lookup below runs only while the key has no entry: the
                                // Method found by its decoded name is stored under that fixed
                                // integer key and reused by every later call.
                                val cache: MutableMap<Int, Any?> = ReflectiveLoader.methodCache
                                var method = cache[2106265718]
                                if (method == null) {
                                    val type = ReflectiveLoader.loadClass(
                                        47 - KeyEvent.normalizeMetaState(0),
                                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                                        1427 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                                    ) as Class<*>
                                    // The table entry at index 1 serves as seed, offset and length
                                    // here, while the per-half lookups pass seed + 1 as the
                                    // offset.
                                    val seed = encodedBytes!![1]
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(seed, seed.toInt(), seed.toInt(), nameOut)
                                    method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                    cache[2106265718] = method
                                }
                                (method as Method).invoke(null, *args)
                                break
                            } catch (e: Throwable) {
                                // Method.invoke wraps anything the target throws in
                                // InvocationTargetException, so rethrowing the cause hands callers
                                // the original exception.
                                throw e.cause ?: e
                            }
                        }
                        val right = pair[1]
                        val left = pair[0]
                        // Each half-round replaces one half: this term adds sum to the other half
                        // and XORs it with that half shifted left by 4 plus a key-derived char
                        // code, and the method receives the target half, this term, the other half
                        // shifted right by 5 and a round key, and returns the new half.
                        val mixLeft = (left.code + sum) xor
                            ((left.code shl 4) + (key0.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                        val shiftLeft = left.code ushr 5
                        val roundKey1 = key1
                        val cache: MutableMap<Int, Any?>
                        val charValue: Char
                        try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = roundKey1.code
                            args[2] = shiftLeft
                            args[1] = mixLeft
                            args[0] = right.code
                            cache = ReflectiveLoader.methodCache
                            var method = cache[1429349047]
                            if (method == null) {
                                val classId = KeyEvent.getModifierMetaStateMask().toByte() + 55
                                val minVolume = AudioTrack.getMinVolume()
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val type = ReflectiveLoader.loadClass(
                                    classId,
                                    (6094 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                                    336 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                                ) as Class<*>
                                val seed = encodedBytes!![1]
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(seed, (seed + 1).toByte().toInt(), seed.toInt(), nameOut)
                                val name = nameOut[0] as String
                                val paramTypes = arrayOfNulls<Class<*>>(4)
                                val intType = Int::class.javaPrimitiveType
                                paramTypes[0] = intType
                                paramTypes[1] = intType
                                paramTypes[2] = intType
                                paramTypes[3] = intType
                                method = type.getMethod(name, *paramTypes)
                                cache[1429349047] = method
                            }
                            // The result is cast to Char, so the target method has to return a
                            // char or a Character.
                            charValue = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // pair[1] is replaced before the second half-round reads it, so the left
                        // half is mixed with the new right half, not the one read at the start of
                        // the round.
                        pair[1] = charValue
                        val leftValue = pair[0]
                        val mixRight = (charValue.code + sum) xor
                            ((charValue.code shl 4) + (key2.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                        val shiftRight = charValue.code ushr 5
                        val roundKey3 = key3
                        val charValue1: Char
                        try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = roundKey3.code
                            args[2] = shiftRight
                            args[1] = mixRight
                            args[0] = leftValue.code
                            // This uses the same key as the first half-round, so the Method stored
                            // there is normally reused and this branch runs only if that entry has
                            // left the cache.
                            var method = cache[1429349047]
                            if (method == null) {
                                val classId = ExpandableListView.getPackedPositionGroup(0L) + 54
                                val classKey = (ExpandableListView.getPackedPositionType(0L) + 6094).toChar()
                                val uptime = SystemClock.elapsedRealtimeNanos()
                                val type = ReflectiveLoader.loadClass(
                                    classId,
                                    classKey,
                                    (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 334
                                ) as Class<*>
                                val seed = encodedBytes!![1]
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(seed, (seed + 1).toByte().toInt(), seed.toInt(), nameOut)
                                val name = nameOut[0] as String
                                val paramTypes = arrayOfNulls<Class<*>>(4)
                                val intType = Int::class.javaPrimitiveType
                                paramTypes[0] = intType
                                paramTypes[1] = intType
                                paramTypes[2] = intType
                                paramTypes[3] = intType
                                method = type.getMethod(name, *paramTypes)
                                cache[1429349047] = method
                            }
                            charValue1 = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        pair[0] = charValue1
                        sum -= 40503
                        round++
                    }
                }
            }

            // Builds a reflective method name from the encoded byte table; the result goes to out[0].
            private fun decodeName(seed: Byte, offset: Int, length: Int, out: Array<Any?>) {
                // Example: seed 1, offset 1 and length 1 give index 8, a first byte of 116 and
                // size 3; the next bytes are 116 - bytes[8], then that minus bytes[9], so size - 1
                // table entries are read starting at index.
                var index = seed * 4 + 4
                val bytes = encodedBytes
                var value = offset * 4 + 112
                val size = length * 2 + 1
                val result = ByteArray(size)
                var position = 0
                // With a null table the first byte comes from index - size instead, and the loop
                // then fails at bytes!! unless size is 1, which needs length 0.
                if (bytes == null) {
                    value = index + -size
                    index++
                }
                while (true) {
                    val next = position + 1
                    // value is an Int and toByte() keeps its low 8 bits, so the running
                    // differences wrap into byte range without error.
                    result[position] = value.toByte()
                    if (next == size) {
                        // Each byte maps to the char with the same value (high byte zero).
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    value += -bytes!![index]
                    index++
                    position = next
                }
            }
        }

        private var listener: CardInfoProvider? = null
        private var session: MessageCipherImpl? = null

        /**
         * stateToggle only ever holds odd values (1 at start, then an even counter plus 99 or 15
         * in equals), so step is even and the listener is returned.
         */
        fun getListener(): CardInfoProvider? {
            val step = stateToggle + 87
            stateCounter = step % 128
            if (step % 2 == 0) {
                return listener
            }
            throw NullPointerException()
        }

        /**
         * For an odd stateToggle both sums are even, so the session is returned, and stateCounter
         * ends at (stateToggle + 107) % 128.
         */
        fun getSession(): MessageCipherImpl? {
            val toggle = stateToggle
            val first = toggle + 57
            stateCounter = first % 128
            val current = session
            val second = toggle + 107
            stateCounter = second % 128
            if (second % 2 == 0) {
                return current
            }
            // Throws ArithmeticException.
            val failure = 70 / 0
            return current
        }

        /**
         * Identity returns true, another type returns false, and otherwise listener and then
         * session are compared; every path first steps stateCounter.
         */
        override fun equals(other: Any?): Boolean {
            val toggle = stateToggle
            val step = toggle + 99
            stateCounter = step % 128
            if (step % 2 == 0) {
                if (this !== other) {
                    if (other !is CardIdentity) {
                        return false
                    }
                    if (listener != other.listener) {
                        // stateCounter is even here, so next is odd and this branch returns false;
                        // with stateToggle 1, step is 100, next is 199 and stateToggle becomes 71.
                        val next = stateCounter + 99
                        stateToggle = next % 128
                        return next % 2 == 0
                    }
                    if (session != other.session) {
                        val next = stateCounter + 15
                        stateToggle = next % 128
                        return false
                    }
                    return true
                }
                val next = toggle + 1
                stateCounter = next % 128
                return true
            }
            throw NullPointerException()
        }

        /**
         * Uses the same two fields that equals compares, so equal identities hash alike; a null
         * field counts as 0.
         */
        override fun hashCode(): Int {
            return 31 * (listener?.hashCode() ?: 0) + (session?.hashCode() ?: 0)
        }

        override fun toString(): String {
            val complexToFloat = TypedValue.complexToFloat(0)
            // complexToFloat(0) is 0.0f, so prefixLength is 46.
            val prefixLength = 46 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
            val prefixOut = arrayOfNulls<Any>(1)
            decrypt("", prefixLength, prefixOut)
            // intern() returns the pooled instance, so repeated calls share one String per
            // distinct decoded text.
            val prefix = (prefixOut[0] as String).intern()
            val listenerText = listener.toString()
            val threadTime = SystemClock.currentThreadTimeMillis()
            // A thread time above -1 gives 26, exactly -1 gives 27 and anything lower gives 28.
            val separatorLength = 27 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
            val separatorOut = arrayOfNulls<Any>(1)
            decrypt("", separatorLength, separatorOut)
            // A null listener or session shows up as the text null, because Kotlin's toString() on
            // a nullable and string concatenation both render null that way.
            val text = prefix + listenerText + (separatorOut[0] as String).intern() + session + ""
            val step = stateToggle + 35
            stateCounter = step % 128
            return text
        }
    }

    /**
     * Each call builds a new presenter, but all calls with the same cryptoClientId share the
     * repository it wraps.
     */
    fun create(
        environment: EnvironmentConfiguration,
        httpConfig: HttpConfiguration,
        listener: CardStateListener
    ): CardManager2 {
        val identity = buildIdentity(environment, httpConfig)
        return DisplayCardPresenter(identity, listener)
    }

    /**
     * The lambda runs only on a cache miss, so a later call with a known cryptoClientId gets the
     * stored repository, which keeps the environment and httpConfig from the call that first built
     * it.
     */
    fun buildIdentity(
        environment: EnvironmentConfiguration,
        httpConfig: HttpConfiguration
    ): CardRepository = getOrPut(environment.cryptoClientId) {
        DeviceAuthRepository(
            environment,
            DeviceEnrollmentService(environment),
            DeviceEnrollService(environment, httpConfig),
            DeviceAuthService(environment, httpConfig),
            DeviceAuthenticationService(environment, httpConfig),
            cardIdentity()
        )
    }

    /**
     * Returns null, so every repository built by buildIdentity receives null as its last
     * constructor argument.
     */
    fun cardIdentity(): CardIdentity? = null
}
