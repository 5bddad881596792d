package com.pelvinex.mobileEnablement.displayCard.util

/** Cursor state of a hidden-string routine (running count, position and the last two characters). Plain fields only. */
class DecodeState3 {
    @JvmField var count: Int = 0
    @JvmField var counter: Int = 0
    @JvmField var index: Int = 0
    @JvmField var position: Int = 0
    @JvmField var current: Char = '\u0000'
    @JvmField var previous: Char = '\u0000'
    @JvmField var cursor: Int = 0
    @JvmField var currentChar: Char = '\u0000'
    @JvmField var previousChar: Char = '\u0000'
}
