package com.pelvinex.mobileEnablement.displayCard.util

/** Cursor state of a hidden-string routine (index and the character its reflected step returns). Plain fields only. */
class DecodeState5 {
    @JvmField var index: Int = 0
    @JvmField var current: Char = '\u0000'
    @JvmField var result: Char = '\u0000'
}
