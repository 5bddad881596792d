package com.pelvinex.mobileEnablement.displayCard.util

/**
 * Block state of a hidden-string routine (two 32-bit halves and a block index). The key schedule and
 * round steps would decode hidden text and are not available in this build: each throws
 * [UnsupportedOperationException].
 */
class BlockCipher {
    @JvmField var offset: Int = 0
    @JvmField var firstChar: Char = '\u0000'
    @JvmField var secondChar: Char = '\u0000'
    @JvmField var firstRow: Int = 0
    @JvmField var firstColumn: Int = 0
    @JvmField var secondRow: Int = 0
    @JvmField var secondColumn: Int = 0
    @JvmField var left: Int = 0
    @JvmField var right: Int = 0
    @JvmField var index: Int = 0
    @JvmField var position: Int = 0
    @JvmField var blockIndex: Int = 0

    companion object {
        @JvmStatic fun schedule(keys: IntArray): Unit = unavailable()
        @JvmStatic fun reverseKeys(keys: IntArray): Unit = unavailable()
        @JvmStatic fun prepareKeys(keys: IntArray): Unit = unavailable()
        @JvmStatic fun mix(half: Int): Int = unavailable()
        @JvmStatic fun roundFunction(half: Int): Int = unavailable()
        @JvmStatic fun round(half: Int): Int = unavailable()
        @JvmStatic fun substitute(half: Int): Int = unavailable()
        @JvmStatic fun mixTable(keys: IntArray): Unit = unavailable()
        @JvmStatic fun reorderKey(keys: IntArray): Unit = unavailable()
        @JvmStatic fun expandKey(keys: IntArray): Unit = unavailable()
        @JvmStatic fun transform(half: Int): Int = unavailable()
        @JvmStatic fun feistel(half: Int): Int = unavailable()

        private fun unavailable(): Nothing =
            throw UnsupportedOperationException("hidden-string cipher is not available in this build")
    }
}
