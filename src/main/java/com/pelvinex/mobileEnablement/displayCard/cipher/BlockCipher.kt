package com.pelvinex.mobileEnablement.displayCard.cipher

/**
 * Block state of a hidden-string routine (two 32-bit halves and a block index). The key reversal and the
 * round function would decode hidden text and are not available in this build: each throws
 * [UnsupportedOperationException].
 */
class BlockCipher {
    @JvmField var left: Int = 0
    @JvmField var right: Int = 0
    @JvmField var index: Int = 0

    companion object {
        @JvmStatic fun reverseKeys(keys: IntArray): Unit = unavailable()
        @JvmStatic fun feistel(half: Int): Int = unavailable()
        private fun unavailable(): Nothing =
            throw UnsupportedOperationException("hidden-string cipher is not available in this build")
    }
}
