/*
 * Builds Samsung Pay SDK objects (SamsungPay and CardManager) around a PartnerInfo whose service
 * id and issuer name come from a string map kept in the companion object. Every map key and every
 * label this class returns is computed at runtime by decodeString or decodeTableString. Both
 * decoders run each per-character step through helper methods that are found by reflection and
 * memoized in ReflectionCache.methodCache under integer ids. getStatus/setStatus and
 * getToken/setToken read and write the map, and lookupCard and lookupWallet turn enum names into
 * decoded strings. buildPartnerInfo reads getStatus, so status must be set before getSamsungPay or
 * getCardManager is called if the partner info is to carry values.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.samsungPayApi

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.card.CardManager
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.PositionHolder
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.TotalHolder
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels

import java.lang.reflect.Method

class SamsungPayProvider : SamsungPayApi {

    companion object {
        /**
         * keyL, keyI and keyCh are each xored with the same 64-bit mask inside decodeString, and
         * the results are folded into every output char, so changing any of them changes every
         * decoded key and label.
         */
        private var keyL: Long = 0L
        private var keyI: Int = 0
        private var keyCh: Char = 0.toChar()
        /**
         * decodeTableString maps this whole table and then copies params[1] chars starting at
         * params[0], so those two values must fall inside the table's bounds.
         */
        private var tabChars: CharArray = charArrayOf()

        init {
            keyL = 7621803648224338513L
            keyI = 942678609
            keyCh = '\u7ddb'
            tabChars = charArrayOf()
        }

        /**
         * Lives in the companion object, so all instances share it. It is a plain mutable map with
         * no locking, and it exists only in memory, so its contents are gone when the process
         * ends.
         */
        private val cache: MutableMap<String, String> = mutableMapOf()

        // Looks up a helper method in the shared reflection cache (loading it on first use) and invokes it statically
        private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            // The lookup lambda runs only on a cache miss, and later calls with the same key reuse
            // the stored Method. Invocation passes null as the receiver, so every looked-up method
            // must be static.
            try {
                val methods = ReflectionCache.methodCache
                var method = methods[key]
                if (method == null) {
                    method = lookup()
                    methods[key] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException, so
                // rethrowing the cause surfaces the helper's own exception. Failures with no
                // cause, such as a lookup error, are rethrown as they are.
                throw e.cause ?: e
            }
        }

        // Keyed stream decoding: key and state arrays are stepped through the cached helpers and xored into the input
        private fun decodeString(
            offset: Int,
            keySource: String,
            input: String,
            stateSource: String,
            seed: Char,
            receive: Array<Any?>
        ) {
            // key and state are overwritten as the loop runs, so they are kept as separate arrays
            // from the source strings.
            val stateChars = stateSource.toCharArray()
            val inputChars = input.toCharArray()
            val keyChars = keySource.toCharArray()
            val holder = PositionHolder()
            val key = CharArray(keyChars.size)
            val state = CharArray(stateChars.size)
            System.arraycopy(keyChars, 0, key, 0, keyChars.size)
            System.arraycopy(stateChars, 0, state, 0, stateChars.size)
            // Only key[0] is altered by seed and only state[2] by offset, so these calls need a
            // key of at least one char and a state of at least three. The same strings with a
            // different seed or offset give a different result.
            key[0] = (key[0].code xor seed.code).toChar()
            state[2] = (state[2].code + offset.toChar().code).toChar()
            val output = CharArray(inputChars.size)
            holder.position = 0
            // Each pass reads two indexes, first and second, from helpers that inspect holder,
            // then writes exactly one output char at holder's current position.
            while (holder.position < inputChars.size) {
                val first = invokeCached(-1666015258, {
                    (ReflectionCache.loadClass(
                        View.resolveSizeAndState(0, 0, 0),
                        (10323 - View.getDefaultSize(0, 0)).toChar(),
                        50 - Drawable.resolveOpacity(0, 0)
                    ) as Class<*>).getMethod("", Any::class.java)
                }, holder) as Int
                val second = invokeCached(-1031962519, {
                    val measuredStates = View.combineMeasuredStates(0, 0)
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    (ReflectionCache.loadClass(
                        measuredStates,
                        (10323 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar(),
                        98 - AndroidCharacter.getMirror('0').code
                    ) as Class<*>).getMethod("", Any::class.java)
                }, holder) as Int
                // The index position % 4 means only the first four key slots ever feed this
                // product.
                val mixed = key[holder.position % 4].code * 32718
                // This helper's return value is ignored. It is called only for its effect on
                // holder, whose value field is read after the state update.
                invokeCached(-1462985209, {
                    (ReflectionCache.loadClass(
                        48 - AndroidCharacter.getMirror('0').code,
                        (10323 - TextUtils.getOffsetBefore("", 0)).toChar(),
                        50 - TextUtils.getOffsetBefore("", 0)
                    ) as Class<*>).getMethod(
                        "",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                }, holder, mixed, state[first].code)
                val nextMixed = key[second].code * 32718
                // The new state entry is computed from the key char at second and the state char
                // at first, so each output depends on all earlier steps.
                val next = invokeCached(1878765786, {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val sign = if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1
                    val seedChar = (TextUtils.indexOf("", '0') + 10324).toChar()
                    val length = PointF.length(0.0f, 0.0f)
                    (ReflectionCache.loadClass(
                        sign,
                        seedChar,
                        (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 50
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, nextMixed, state[first].code) as Char
                // Writing state and key at index second feeds the result back into later
                // iterations, which makes decoding strictly sequential.
                state[second] = next
                val current = holder.value
                key[second] = current
                val position = holder.position
                // The output char is holder.value xored with the input char and the three masked
                // companion constants. toChar keeps only the low 16 bits of the combined value.
                output[position] = (current.code.toLong()
                        xor inputChars[position].code.toLong()
                        xor (keyL xor 0x69c6160938302251L)
                        xor (keyI.toLong() xor 0x69c6160938302251L).toInt().toLong()
                        xor (keyCh.code.toLong() xor 0x69c6160938302251L).toInt().toChar().code.toLong()).toInt().toChar()
                // The position is read again after the helpers have run, and the loop advances
                // from that value.
                holder.position = position + 1
            }
            // The result is returned through receive[0], so callers must pass an array with at
            // least one slot.
            receive[0] = String(output)
        }

        // Decodes a slice of the character table: per-char mapping, chained transform, rotation, optional reversal and shift
        private fun decodeTableString(data: String, reverse: Boolean, params: IntArray, receive: Array<Any?>) {
            // There is one byte per position in the slice. A byte equal to 1 selects one chaining
            // helper and any other byte selects the other, so bytes must be at least length long.
            val bytes = data.toByteArray(charset(""))
            val holder = TotalHolder()
            // params must hold four entries, in the order start, length, shift and rotation.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = tabChars
            val mapped = CharArray(table.size)
            var index = 0
            // Every table char is mapped before slicing, so each call costs time proportional to
            // the full table, not just to the slice.
            while (index < table.size) {
                mapped[index] = invokeCached(-1910119713, {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    (ReflectionCache.loadClass(
                        (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1,
                        (10323 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 50
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                }, table[index].code) as Char
                index++
            }
            table = mapped
            var chars = CharArray(length)
            System.arraycopy(table, start, chars, 0, length)
            val chained = CharArray(length)
            holder.position = 0
            // The chain starts from char zero, and each output char is computed with the previous
            // output char.
            var previous = '\u0000'
            while (holder.position < length) {
                val position = holder.position
                if (bytes[position].toInt() == 1) {
                    chained[position] = invokeCached(1418915432, {
                        (ReflectionCache.loadClass(
                            ViewConfiguration.getKeyRepeatDelay() shr 16,
                            (10323 - TextUtils.indexOf("", "", 0)).toChar(),
                            Color.blue(0) + 50
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }, chars[position].code, previous.code) as Char
                } else {
                    chained[position] = invokeCached(1561466541, {
                        (ReflectionCache.loadClass(
                            TextUtils.getOffsetBefore("", 0),
                            (10322 - TextUtils.indexOf("", '0', 0)).toChar(),
                            50 - View.getDefaultSize(0, 0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }, chars[position].code, previous.code) as Char
                }
                previous = chained[holder.position]
                // The loop never increments the position itself, so it ends only because this
                // helper, given holder, moves the position forward.
                invokeCached(-772155540, {
                    (ReflectionCache.loadClass(
                        TextUtils.getOffsetBefore("", 0),
                        ((ViewConfiguration.getWindowTouchSlop() shr 8) + 10323).toChar(),
                        Drawable.resolveOpacity(0, 0) + 50
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                }, holder, holder)
            }
            chars = chained
            // This is a left rotation by rotation places. For example, with length 5 and rotation
            // 2, "abcde" gives split 3, "ab" goes to slots 3 and 4 and "cde" goes to slots 0 to 2,
            // producing "cdeab". rotation must not exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // The reversal runs after the rotation. For example, "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                holder.position = 0
                while (holder.position < length) {
                    reversed[holder.position] = chars[length - holder.position - 1]
                    holder.position++
                }
                chars = reversed
            }
            // Every char is lowered by params[2], which is the same value as shift. For example,
            // 'd' with a shift of 3 becomes 'a'.
            if (shift > 0) {
                holder.position = 0
                while (holder.position < length) {
                    chars[holder.position] = (chars[holder.position].code - params[2]).toChar()
                    holder.position++
                }
            }
            receive[0] = String(chars)
        }
    }

    override fun getSamsungPay(context: Context): SamsungPay =
        SamsungPay(context, buildPartnerInfo())

    override fun getCardManager(context: Context): CardManager =
        CardManager(context, buildPartnerInfo())

    /**
     * The map is read under two decoded keys. A key that was never set, or was removed, yields
     * null in the returned card.
     */
    override fun getStatus(): ProvisioningModels.ProvisioningCard = with(cache) {
        // Each decode fills a fresh one-element array. The offset and seed here must decode to the
        // same text as the matching store in setStatus, or the value will not be found.
        val serviceId = this[(arrayOfNulls<Any>(1).also {
            decodeString(
                ViewConfiguration.getMinimumFlingVelocity() shr 16, "", "", "",
                (2163 - KeyEvent.normalizeMetaState(0)).toChar(), it
            )
        }[0] as String).intern()]
        // The sign of the uptime is folded into the offset, so the offset is computed anew on
        // every call.
        val uptime = SystemClock.uptimeMillis()
        val issuerName = this[(arrayOfNulls<Any>(1).also {
            decodeString(
                -843781178 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1), "", "", "",
                (Color.blue(0) + 27685).toChar(), it
            )
        }[0] as String).intern()]
        return ProvisioningModels.ProvisioningCard(serviceId, issuerName)
    }

    /**
     * A null field removes its entry instead of storing null, so getStatus reports null for it
     * afterwards.
     */
    override fun setStatus(value: ProvisioningModels.ProvisioningCard) {
        cache.apply {
            val serviceId = value.samsungPayServiceId
            if (serviceId != null) {
                this[(arrayOfNulls<Any>(1).also {
                    decodeString(
                        KeyEvent.getModifierMetaStateMask().toByte() + 1, "", "", "",
                        ((ViewConfiguration.getWindowTouchSlop() shr 8) + 2163).toChar(), it
                    )
                }[0] as String).intern()] = serviceId
            } else {
                this.remove((arrayOfNulls<Any>(1).also {
                    decodeString(
                        Color.blue(0), "", "", "",
                        ((ViewConfiguration.getTouchSlop() shr 8) + 2163).toChar(), it
                    )
                }[0] as String).intern())
            }
            val issuerName = value.samsungPayTspIssuerName
            if (issuerName != null) {
                this[(arrayOfNulls<Any>(1).also {
                    decodeString(
                        -843781179 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), "", "", "",
                        (27684 - TextUtils.lastIndexOf("", '0', 0)).toChar(), it
                    )
                }[0] as String).intern()] = issuerName
            } else {
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                this.remove((arrayOfNulls<Any>(1).also {
                    decodeString(
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) - 843781179, "", "", "",
                        (27685 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar(), it
                    )
                }[0] as String).intern())
            }
        }
    }

    /**
     * When no token has been stored, an empty string is returned instead of null.
     */
    override fun getToken(): String = cache.getOrDefault(
        (arrayOfNulls<Any>(1).also { decodeTableString("", false, intArrayOf(), it) }[0] as String).intern(),
        ""
    )

    /**
     * The key is built with the same decoder arguments as in getToken, so a stored token is found
     * there, and each call overwrites the previous one.
     */
    override fun setToken(value: String) {
        cache[(arrayOfNulls<Any>(1).also { decodeTableString("", false, intArrayOf(), it) }[0] as String).intern()] =
            value
    }

    /**
     * value is matched against enum constant names. Any name other than CREDIT, DEBIT or PREPAID
     * takes the last branch.
     */
    override fun lookupCard(value: String): String = when (value) {
        ProvisioningModels.CardType.CREDIT.name -> (arrayOfNulls<Any>(1).also {
            decodeString(
                KeyEvent.getDeadChar(0, 0), "", "", "",
                (TextUtils.getOffsetBefore("", 0) + 2560).toChar(), it
            )
        }[0] as String).intern()
        ProvisioningModels.CardType.DEBIT.name -> {
            val friction = ViewConfiguration.getScrollFriction()
            (arrayOfNulls<Any>(1).also {
                decodeString(
                    (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) - 1211864947, "", "", "",
                    ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 31618).toChar(), it
                )
            }[0] as String).intern()
        }
        // Only PREPAID uses the table decoder, and it uses the reversing variant.
        ProvisioningModels.CardType.PREPAID.name -> (arrayOfNulls<Any>(1).also {
            decodeTableString("", true, intArrayOf(), it)
        }[0] as String).intern()
        else -> (arrayOfNulls<Any>(1).also {
            decodeString(
                (ViewConfiguration.getTouchSlop() shr 8) - 1211864946, "", "", "",
                (31618 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(), it
            )
        }[0] as String).intern()
    }

    /**
     * Only a value equal to the MASTER_CARD name takes the reversing table decode. Every other
     * value, VISA included, takes the non-reversing one.
     */
    override fun lookupWallet(value: String): String =
        if (value != ProvisioningModels.CardBrand.VISA.name && value == ProvisioningModels.CardBrand.MASTER_CARD.name) {
            (arrayOfNulls<Any>(1).also { decodeTableString("", true, intArrayOf(), it) }[0] as String).intern()
        } else {
            (arrayOfNulls<Any>(1).also { decodeTableString("", false, intArrayOf(), it) }[0] as String).intern()
        }

    /**
     * getStatus runs twice here, and each run decodes its keys again. The service id and the
     * issuer name can be null if setStatus has not stored them.
     */
    private fun buildPartnerInfo(): PartnerInfo {
        return PartnerInfo(
            getStatus().samsungPayServiceId,
            Bundle()
                .apply {
                    // This stores the APP2APP service type under a decoded key.
                    putString(
                        (arrayOfNulls<Any>(1).also { decodeTableString("", true, intArrayOf(), it) }[0] as String).intern(),
                        SpaySdk.ServiceType.APP2APP.toString()
                    )
                    // This stores the issuer name from the map under a second decoded key.
                    putString(
                        (arrayOfNulls<Any>(1).also { decodeTableString("", true, intArrayOf(), it) }[0] as String).intern(),
                        getStatus().samsungPayTspIssuerName
                    )
                }
        )
    }

}
