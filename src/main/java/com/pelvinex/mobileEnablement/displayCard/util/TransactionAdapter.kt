package com.pelvinex.mobileEnablement.displayCard.util

/** Cursor state of a hidden-string routine. Plain fields; the transform step is not available. */
class TransactionAdapter {
    @JvmField var clickListener: Int = 0
    @JvmField var position: Int = 0

    companion object {
        /** Would turn encoded input into text: not available in this build. */
        @JvmStatic
        fun transform(key: Long, source: CharArray?, seed: Int): CharArray =
            throw UnsupportedOperationException("hidden-string transform is not available in this build")
    }
}
