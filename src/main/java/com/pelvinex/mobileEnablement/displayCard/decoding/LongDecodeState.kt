package com.pelvinex.mobileEnablement.displayCard.decoding

/** Loop index of a hidden-string routine that reads a table of longs. Plain fields only. */
class LongDecodeState {
    @JvmField var index: Int = 0
}
