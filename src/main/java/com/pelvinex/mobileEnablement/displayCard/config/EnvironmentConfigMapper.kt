/*
 * Rebuilds an EnvironmentConfiguration from an existing one. It copies that configuration's eight
 * stored fields and channel, adds five strings produced by decodeString and the current customer
 * id from InAppSdkManager, and supplies a provider lambda that returns the given url. decodeString
 * runs the input through TransactionAdapter.transform, then rewrites each char from index 4 onward
 * with a method found by reflection, and advances its loop counter through a second reflective
 * call. Both methods are resolved once and kept in ReflectiveLoader.methodCache under fixed
 * integer keys, and methodName builds their names from encodedData. The init block runs init0 when
 * the object is first used, so encodedData is set before any name is built.
 */
package com.pelvinex.mobileEnablement.displayCard.config

import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.TransactionAdapter
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSdkManager
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import java.lang.reflect.Method

object EnvironmentConfigMapper {

    /**
     * Used twice: XORed with a constant to form the first argument to transform, and passed
     * unchanged as the third argument of every per-char reflective call.
     */
    private var keyMask: Long = -1998803446009395569L
    var encodedLength: Int = 0
    /**
     * Read by methodName; init0 sets it to an empty array, which is non-null, so methodName takes
     * its normal path rather than its null branch.
     */
    var encodedData: ByteArray? = null

    init {
        init0()
    }

    private fun init0() {
        encodedData = ByteArray(0)
        encodedLength = 226
    }

    /**
     * Public entry point; it only delegates, so all work happens in mapConfiguration.
     */
    fun map(configuration: EnvironmentConfiguration, url: String): EnvironmentConfiguration {
        return mapConfiguration(configuration, url)
    }

    // Decodes [s] with [seed]; every char is mixed through reflectively resolved helpers.
    private fun decodeString(s: String?, seed: Int, out: Array<Any?>) {
        // A null input gives a null array, which is passed as it is to transform.
        val cArr: CharArray? = s?.toCharArray()
        val chars = TransactionAdapter.transform(
            keyMask xor -0x0a32cff7f45ac0aaL,
            cArr,
            seed)
        val adapter = TransactionAdapter()
        // Counting starts at 4 because the first four chars act as a key: each later char is XORed
        // with chars[e1 % 4]. For example, at e1 = 9 it mixes chars[9] with chars[1] and passes
        // offset 5.
        adapter.clickListener = 4
        // Nothing in this loop increments clickListener directly, so the loop ends only because
        // the reflective call at the bottom advances it.
        while (adapter.clickListener < chars.size) {
            val e1 = adapter.clickListener
            val offset = e1 - 4
            adapter.position = offset
            val mixed = (chars[e1].code xor chars[e1 % 4].code).toLong()
            val cache = ReflectiveLoader.methodCache
            val charValue: Char
            try {
                // On a cache miss the owner class is loaded and the method resolved once, then
                // stored under the same key so later chars and later calls skip the lookup.
                var method: Any? = cache[-1198817668]
                if (method == null) {
                    val owner = ReflectiveLoader.loadClass(
                        TextUtils.indexOf("", "") + 46,
                        ((ViewConfiguration.getTouchSlop() shr 8) + 46912).toChar(),
                        KeyEvent.normalizeMetaState(0) + 1091
                    ) as Class<*>
                    val first = 0.toByte()
                    val second = first
                    val name = arrayOfNulls<Any>(1)
                    // With lengthSeed 0, methodName builds a name of size 1, so it stores only its
                    // start value and never reads encodedData.
                    methodName(first.toShort(), second, second.toShort(), name)
                    val longType = Long::class.javaPrimitiveType
                    method = owner.getMethod(name[0] as String, longType, longType, longType)
                    cache[-1198817668] = method
                }
                // The result is cast to Char, so the reflected method must return a boxed char, or
                // the cast throws ClassCastException.
                charValue = (method as Method).invoke(null, mixed, offset.toLong(), keyMask) as Char
            } catch (t: Throwable) {
                // Reflective invoke wraps failures in InvocationTargetException; rethrowing the
                // cause surfaces the real exception, and the original is thrown when there is no
                // cause.
                throw t.cause ?: t
            }
            chars[e1] = charValue
            // Advances adapter.clickListener
            try {
                var method: Any? = cache[-770973913]
                if (method == null) {
                    val owner = ReflectiveLoader.loadClass(
                        View.resolveSizeAndState(0, 0, 0) + 54,
                        ((Process.myPid() shr 22) + 6094).toChar(),
                        Process.getGidForName("") + 336
                    ) as Class<*>
                    val first = 0.toByte()
                    val second = first
                    val name = arrayOfNulls<Any>(1)
                    // Same one-character size as above, but the start seed is 1 instead of 0, so a
                    // different name is built for this second method.
                    methodName(first.toShort(), second, (second + 1).toByte().toShort(), name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    cache[-770973913] = method
                }
                (method as Method).invoke(null, adapter, adapter)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        // The four key chars are dropped from the result, so transform must return at least four
        // chars; fewer makes the length negative and the String constructor throws.
        out[0] = String(chars, 4, chars.size - 4)
    }

    // Builds a reflective member name from encodedData.
    private fun methodName(lengthSeed: Short, offsetSeed: Byte, startSeed: Short, out: Array<Any?>) {
        var index = offsetSeed * 3 + 4
        var value = startSeed * 3 + 65
        val size = lengthSeed * 2 + 1
        val data = encodedData
        val bytes = ByteArray(size)
        val last = size - 1
        var position = 0
        // The null branch only changes the first byte; building more than one byte still needs
        // data, because the loop dereferences it.
        if (data == null) {
            val previous = index
            index++
            value = last + -previous
        }
        while (true) {
            bytes[position] = value.toByte()
            if (position == last) {
                // ISO_8859_1 maps each byte to one char, so the name has exactly size chars.
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            val step = data!![index]
            position++
            index++
            value += -step
        }
    }

    private fun mapConfiguration(config: EnvironmentConfiguration, url: String): EnvironmentConfiguration {

        val baseUrl = config.baseUrl
        val appVersion = config.appVersion
        val vAppId = config.vAppId
        val externalAppId = config.externalAppId
        val packageName = config.packageName
        val sbox = config.sbox
        val keyAgreementJson = config.keyAgreementJson
        val keyAuthenticityJson = config.keyAuthenticityJson

        val firstHolder = arrayOfNulls<Any>(1)
        // Each call passes an empty input and a seed computed from platform calls, and gets its
        // result back through a one-element holder array.
        decodeString(
            "",
            -Process.getGidForName(
                ""),
            firstHolder
        )
        // Interning makes each decoded value share the JVM's canonical instance of an equal
        // string.
        val firstDecoded = (firstHolder[0] as String).intern()
        val secondHolder = arrayOfNulls<Any>(1)
        decodeString(
            "",
            -ExpandableListView.getPackedPositionChild(0L).toInt(),
            secondHolder
        )
        val secondDecoded = (secondHolder[0] as String).intern()
        val thirdHolder = arrayOfNulls<Any>(1)
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        decodeString(
            "",
            1 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
            thirdHolder
        )
        val thirdDecoded = (thirdHolder[0] as String).intern()
        val fourthHolder = arrayOfNulls<Any>(1)
        decodeString(
            "",
            TextUtils.getOffsetAfter("", 0) + 1,
            fourthHolder
        )
        val fourthDecoded = (fourthHolder[0] as String).intern()
        val fifthHolder = arrayOfNulls<Any>(1)
        decodeString(
            "",
            1 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
            fifthHolder
        )
        val fifthDecoded = (fifthHolder[0] as String).intern()
        // Read on every call, so each mapped configuration holds the customer id current at
        // mapping time.
        val customerId = InAppSdkManager.getCustomerId()

        // The lambda captures url, so it returns that same string however often it is called.
        val urlProvider: () -> String = { url }

        // Positional order must match the EnvironmentConfiguration constructor; channel is passed
        // by name.
        return EnvironmentConfiguration(
            baseUrl,
            appVersion,
            vAppId,
            externalAppId,
            packageName,
            sbox,
            keyAgreementJson,
            keyAuthenticityJson,
            firstDecoded,
            secondDecoded,
            thirdDecoded,
            fourthDecoded,
            fifthDecoded,
            customerId,
            urlProvider,
            channel = config.channel
        )
    }
}
