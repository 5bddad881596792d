package com.pelvinex.mobileEnablement.displayCard.util

/** Cursor state of a hidden-string routine. Plain fields only. */
class DecodeState2 {
    @JvmField var position: Int = 0
    @JvmField var index: Int = 0
    @JvmField var offset: Int = 0
}
