package com.pelvinex.mobileEnablement.displayCard.util

/** Cursor state of a hidden-string routine (index and the character its reflected step returns). Plain fields only. */
class DecodeState5 {
    @JvmField var index: Int = 0
    @JvmField var position: Int = 0
    @JvmField var keyChar: Char = '\u0000'
    @JvmField var value: Char = '\u0000'
    @JvmField var current: Char = '\u0000'
    @JvmField var result: Char = '\u0000'
}
