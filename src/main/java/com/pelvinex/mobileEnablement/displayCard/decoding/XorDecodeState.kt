package com.pelvinex.mobileEnablement.displayCard.decoding

/** Cursor state of a hidden-string routine. Plain fields; the preparing step is not available. */
class XorDecodeState {
    @JvmField var index: Int = 0
    @JvmField var offset: Int = 0

    companion object {
        /** Would turn encoded input into text: not available in this build. */
        @JvmStatic
        fun prepare(key: Long, source: CharArray?, seed: Int): CharArray =
            throw UnsupportedOperationException("hidden-string transform is not available in this build")
    }
}
