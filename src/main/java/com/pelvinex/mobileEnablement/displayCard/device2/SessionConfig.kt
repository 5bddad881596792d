/*
 * Keeps device and session values in a process-wide in-memory map, which ConfigFactory uses when
 * secure storage is not supported. reset copies the device id, serial number, session token and
 * user agent from DeviceDetailsStore into the map, each under a key string built by decode. The
 * four getters read values back under their own decoded keys and return null for any key not
 * stored. refresh compares environment plus appId with a marker value in the map; on a change it
 * empties the map and writes the new marker. decode rewrites key characters using a state object
 * and two helper methods found by reflection.
 */
package com.pelvinex.mobileEnablement.displayCard.device2

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.details.DeviceDetailsStore
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState4
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSdkManager
import java.lang.reflect.Method

internal class SessionConfig : DeviceInfo {

    override fun getDeviceId(): String? {
            val decode = decode("", TextUtils.indexOf("", ""))
            // The map compares keys with equals, so interning does not change which entry is
            // found; a missing key yields null.
            return cache[decode.intern()]
        }

    override fun getSerialNumber(): String? {
            val decode = decode("", ViewConfiguration.getKeyRepeatDelay() shr 16)
            return cache[decode.intern()]
        }

    override fun getSessionToken(): String? {
            val decode = decode("", View.getDefaultSize(0, 0))
            return cache[decode.intern()]
        }

    override fun getUserAgent(): String? {
            val decode = decode("", TextUtils.indexOf("", "", 0))
            return cache[decode.intern()]
        }

    override fun refresh() {
        val cachedObjects = cache
        // The marker key's index comes from the meta-state mask narrowed to a byte. The marker is
        // null before the first refresh or after a clear, and the concatenation below is always a
        // String, so a missing marker counts as a change.
        val storedKey = decode("", -1 - KeyEvent.getModifierMetaStateMask().toByte())
        val stored = cachedObjects[storedKey.intern()]
        val inAppSdkManager = InAppSdkManager
        val unique = inAppSdkManager.inAppConfig.environment + inAppSdkManager.inAppConfig.appId
        if (unique != stored) {
            // Clearing also drops every device value stored by reset, so the getters return null
            // until reset runs again.
            cachedObjects.clear()
            cachedObjects.apply { put(decode("", ViewConfiguration.getLongPressTimeout() shr 16).intern(), inAppSdkManager.inAppConfig.environment + inAppSdkManager.inAppConfig.appId) }
        }
    }

    override fun reset() {
        val deviceDetails = DeviceDetailsStore.getDeviceDetails()
        val cachedObjects = cache
        val deviceId = deviceDetails.identity.deviceId
        cachedObjects.apply { put(decode("", KeyEvent.keyCodeFromString("")).intern(), deviceId) }
        val serialNumber = deviceDetails.identity.serialNumber
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        // The index is 1 minus the sign of the elapsed CPU time. For example, a positive time
        // gives 1 - 1 = 0, and a time of zero gives 1.
        cachedObjects.apply { put(decode("",
            1 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
        ).intern(), serialNumber) }
        val sessionToken = deviceDetails.sessionToken
        cachedObjects.apply { put(decode("", -1 - TextUtils.lastIndexOf("", '0', 0)).intern(), sessionToken) }
        val userAgent = deviceDetails.userAgent
        cachedObjects.apply { put(decode("", ViewConfiguration.getWindowTouchSlop() shr 8).intern(), userAgent) }
    }

    companion object {
        /**
         * Read only by methodName, which takes one byte per character after the first.
         */
        private val nameTable: ByteArray? = ByteArray(0)

        /**
         * Used twice in decode: XORed with a constant as the seed for transform, and passed
         * unchanged to the mixing helper.
         */
        private val decodeSeed: Long = -5582534501173161658L

        init {
            View.MeasureSpec.getMode(0)
            AudioTrack.getMinVolume()
            SystemClock.elapsedRealtimeNanos()
            View.MeasureSpec.getSize(0)
            TypedValue.complexToFraction(0, 0.0f, 0.0f)
        }

        /**
         * Lives in the companion object, so every SessionConfig instance shares this one map. Its
         * contents exist only in memory and are not written anywhere.
         */
        private val cache: MutableMap<String, String?> = LinkedHashMap()

        // Decodes an obfuscated key; each character after the four-character header is
        // transformed by a reflectively loaded helper.
        private fun decode(charset: String?, stateIndex: Int): String {
            val charArray = charset?.toCharArray()
            val stateIntArray = DecodeState4()
            // transform gets the seed, the characters and stateIndex. The loop then rewrites its
            // result in place from position 4, so positions 0 to 3 act as a header.
            val charArr = DecodeState4.transform(decodeSeed xor 0xf5cd30080ba53f56uL.toLong(), charArray, stateIndex)
            stateIntArray.index = 4
            while (stateIntArray.index < charArr.size) {
                val index = stateIntArray.index
                stateIntArray.offset = index - 4
                // Each character is XORed with the header character at index % 4; for example,
                // position 6 uses header character 2. The helper then mixes the result with the
                // offset from the header and decodeSeed.
                val mixed = (charArr[index].code xor charArr[index % 4].code).toLong()
                val methodCache = ReflectiveLoader.methodCache
                charArr[index] = try {
                    // Lookups are cached in ReflectiveLoader.methodCache under fixed int ids, so
                    // the class load and getMethod run only on the first call that misses.
                    var mixMethod = methodCache[-1198817668]
                    if (mixMethod == null) {
                        val mixClass = ReflectiveLoader.loadClass(
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 46,
                            (Gravity.getAbsoluteGravity(0, 0) + 46912).toChar(),
                            KeyEvent.normalizeMetaState(0) + 1091
                        ) as Class<*>
                        mixMethod = mixClass.getMethod(
                            methodName(0, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        methodCache[-1198817668] = mixMethod
                    }
                    (mixMethod as Method).invoke(null, mixed, stateIntArray.offset.toLong(), decodeSeed) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps the helper's exceptions in InvocationTargetException.
                    // Rethrowing the cause surfaces the helper's own exception, falling back to e
                    // when there is no cause.
                    throw e.cause ?: e
                }
                // The state object is passed as both arguments. Nothing else in the loop changes
                // stateIntArray.index, so this call must move it forward or the loop never ends.
                try {
                    var advanceMethod = methodCache[-770973913]
                    if (advanceMethod == null) {
                        val classIndex = 54 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val advanceClass = ReflectiveLoader.loadClass(
                            classIndex,
                            ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 6095).toChar(),
                            335 - (ViewConfiguration.getTouchSlop() shr 8)
                        ) as Class<*>
                        advanceMethod = advanceClass.getMethod(methodName(0, 1, 0), Any::class.java, Any::class.java)
                        methodCache[-770973913] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, stateIntArray, stateIntArray)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Returns only the characters after the four-character header, which are the ones the
            // loop rewrote.
            return String(charArr, 4, charArr.size - 4)
        }

        // Builds a helper method name from the name table; each byte becomes one character.
        private fun methodName(first: Short, second: Short, third: Byte): String {
            // Output length is first * 2 + 1. The first byte is second * 3 + 65, and the table is
            // read starting from index 4 - third * 2.
            var tableIndex = 4 - third * 2
            var value = second * 3 + 65
            val table = nameTable
            val length = first * 2 + 1
            val bytes = ByteArray(length)
            val last = length - 1
            var position = 0
            if (table == null) {
                tableIndex++
                value = -last + value
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // Masking with 0xff maps each byte to 0 to 255 instead of sign-extending
                    // negative bytes.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                // Each later byte is the previous value minus the next table byte. With first = 0,
                // as in both calls in decode, the length is 1, so the method returns before
                // reaching this line and never reads the table.
                val step = table!![tableIndex]
                position++
                tableIndex++
                value = -step + value
            }
        }
    }
}
