package com.pelvinex.mobileEnablement.displayCard.reflect

/**
 * Shell of the SDK's hidden-class loader: callers look up helper classes by an encoded
 * (index, key, length) triple and cache the resolved methods here. The encoded class table is not
 * part of this build, so every lookup throws [UnsupportedOperationException]; the caches are plain
 * maps. No decoding happens here.
 */
object ReflectiveLoader {

    @JvmField
    val methodCache: MutableMap<Int, Any?> = HashMap()

    @JvmField
    val cache: MutableMap<Int, Any?> = HashMap()

    @JvmField
    val intKeyedCache: MutableMap<Int, Any?> = HashMap()

    @JvmField
    val localTable: MutableMap<Int, Any?> = HashMap()

    @JvmField
    val enumCache: MutableMap<Int, Any?> = HashMap()

    @JvmField
    val methods: MutableMap<Int, Any?> = HashMap()

    @JvmStatic
    fun loadClass(index: Int, key: Char, length: Int): Any = unavailable()

    @JvmStatic
    fun load(index: Int, key: Char, length: Int): Any = unavailable()

    @JvmStatic
    fun invokeWithArgs(index: Int, key: Char, length: Int): Any = unavailable()

    @JvmStatic
    fun asm(index: Int, key: Char, length: Int): Any = unavailable()

    @JvmStatic
    fun whatFor(index: Int, key: Char, length: Int): Any = unavailable()

    @JvmStatic
    fun resolveClass(index: Int, key: Char, length: Int): Any = unavailable()

    private fun unavailable(): Nothing =
        throw UnsupportedOperationException("hidden class table is not available in this build")
}
