package com.pelvinex.mobileEnablement.displayCard.decode

/** Loop index of a hidden-string routine that reads a char table. Plain fields only. */
class CharDecodeState {
    @JvmField var index: Int = 0
}
