package com.pelvinex.mobileEnablement.displayCard.util

/** Cursor state that the hidden-string routines pass to their reflectively loaded steps. Plain fields only. */
class DecodeState {
    @JvmField var offset: Int = 0
    @JvmField var left: Int = 0
    @JvmField var right: Int = 0
    @JvmField var currentChar: Char = '\u0000'
    @JvmField var previousChar: Char = '\u0000'
    @JvmField var index: Int = 0
    @JvmField var position: Int = 0
}
