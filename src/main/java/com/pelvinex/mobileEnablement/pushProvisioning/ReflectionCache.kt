package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Shell of the push-provisioning hidden-class loader: a method cache plus a lookup by encoded
 * (index, key, length) triple. The encoded class table is not part of this build, so the lookup
 * throws [UnsupportedOperationException]. No decoding happens here.
 */
object ReflectionCache {

    @JvmField
    val cache: MutableMap<Int, Any?> = HashMap()

    @JvmField
    val methodCache: MutableMap<Int, Any?> = HashMap()

    @JvmStatic
    fun loadClass(index: Int, key: Char, length: Int): Any =
        throw UnsupportedOperationException("hidden class table is not available in this build")

    @JvmStatic
    fun resolveClass(index: Int, key: Char, length: Int): Any =
        throw UnsupportedOperationException("hidden class table is not available in this build")
}
