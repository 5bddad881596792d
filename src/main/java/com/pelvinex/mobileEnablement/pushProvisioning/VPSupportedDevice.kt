/*
 * Defines a Parcelable data class for a device, holding its type, status, token status and model.
 * writeToParcel writes these fields in a fixed order, and the companion CREATOR reads them back in
 * that same order. The default model is built at construction by running a char-by-char decoder
 * over a stored char table. That decoder calls reflected helper methods, which are looked up once
 * and kept in a shared cache. The companion's init fills the table and seed before any default
 * model is decoded.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.Counter
import java.lang.reflect.Method

data class VPSupportedDevice(
    val type: VPDeviceType = VPDeviceType.Current,
    val status: VPDeviceStatus = VPDeviceStatus.ReadyToProvision,
    val tokenStatus: VPDeviceTokenStatus = VPDeviceTokenStatus.UNKNOWN,
    val model: String = run {
        val out = arrayOfNulls<Any>(1)
        /**
         * The default model is five chars decoded from offset 0 with key 0, and the resulting
         * String is interned.
         */
        decodeObfuscatedString(0.toChar(), 5, 0, out)
        (out[0] as String).intern()
    }
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel, because each nested type
        // writes its own fields in sequence.
        type.writeToParcel(parcel, flags)
        status.writeToParcel(parcel, flags)
        tokenStatus.writeToParcel(parcel, flags)
        // createFromParcel asserts a non-null String on read, so model must round-trip as
        // non-null.
        parcel.writeString(model)
    }

    companion object CREATOR : Parcelable.Creator<VPSupportedDevice> {
        /**
         * This stays empty until initTables runs from init, and the decoder indexes offset plus
         * position into it.
         */
        private var encodedChars = CharArray(0)
        private var decodeSeed: Long = 0L

        init {
            initTables()
        }

        internal fun initTables() {
            encodedChars = charArrayOf('\u04df', '\uc05d', '\u8d94', '\u4acf', '\u1602')
            decodeSeed = 3889168163175645237L
        }

        /**
         * getOrPut runs block only on the first miss for a key; later calls with that key reuse
         * the stored Method.
         */
        private fun cachedMethod(key: Int, block: () -> Method) =
            ReflectionCache.methodCache.getOrPut(key) { block() } as Method

        // Looks up (and caches) a helper method and invokes it, rethrowing the underlying cause on failure.
        private fun invokeCached(key: Int, block: () -> Method, vararg args: Any?): Any? {
            try {
                return cachedMethod(key, block).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps a helper's exception in InvocationTargetException, so
                // rethrowing the cause surfaces the helper's own exception.
                throw e.cause ?: e
            }
        }

        // Decodes [len] chars of [encodedChars] starting at [offset] into out[0]; the helper method "p" advances the counter.
        private fun decodeObfuscatedString(key: Char, len: Int, offset: Int, out: Array<Any?>) {
            val c = Counter()
            val longs = LongArray(len)
            c.count = 0
            // Nothing in this loop body changes c.count except helper "p", so the loop ends only
            // if that call advances it.
            while (c.count < len) {
                val idx = c.count
                val v = encodedChars[offset + idx]
                val tVal = invokeCached(-1910030340, { (ReflectionCache.resolveClass(0, 10323.toChar(), 50) as Class<*>).getMethod("t", Int::class.javaPrimitiveType) }, v.code) as Long
                val iVal = c.count.toLong()
                val xVal = decodeSeed
                // Helper "r" combines the char's value from "t" with its position, the seed and
                // the key's code, giving one Long per char.
                val r = invokeCached(-794533144, { (ReflectionCache.resolveClass(0, 10323.toChar(), 50) as Class<*>).getMethod("r", Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType) }, tVal, iVal, xVal, key.code) as Long
                longs[idx] = r
                invokeCached(-107435419, { (ReflectionCache.resolveClass(0, 10323.toChar(), 50) as Class<*>).getMethod("p", Any::class.java, Any::class.java) }, c, c)
            }
            val chars = CharArray(len)
            // The counter is reset so the second pass walks the same positions again.
            c.count = 0
            while (c.count < len) {
                val idx = c.count
                // Each Long is truncated to Int and then to a 16-bit Char.
                chars[idx] = (longs[idx].toInt()).toChar()
                invokeCached(-107435419, { (ReflectionCache.resolveClass(0, 10323.toChar(), 50) as Class<*>).getMethod("p", Any::class.java, Any::class.java) }, c, c)
            }
            out[0] = String(chars)
        }

        override fun createFromParcel(parcel: Parcel): VPSupportedDevice = VPSupportedDevice(
            type = VPDeviceType.CREATOR.createFromParcel(parcel),
            status = VPDeviceStatus.CREATOR.createFromParcel(parcel),
            tokenStatus = VPDeviceTokenStatus.CREATOR.createFromParcel(parcel),
            model = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<VPSupportedDevice?> = arrayOfNulls(size)
    }
}
