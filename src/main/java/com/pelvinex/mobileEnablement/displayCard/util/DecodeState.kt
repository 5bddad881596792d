package com.pelvinex.mobileEnablement.displayCard.util

/** Cursor state that the hidden-string routines pass to their reflectively loaded steps. Plain fields only. */
class DecodeState {
    @JvmField var index: Int = 0
    @JvmField var position: Int = 0
}
