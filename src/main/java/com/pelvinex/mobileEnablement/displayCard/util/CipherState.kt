package com.pelvinex.mobileEnablement.displayCard.util

/** Grid cursor of a hidden-string routine (character pair positions). Plain fields only. */
class CipherState {
    @JvmField var pos: Int = 0
    @JvmField var row: Int = 0
    @JvmField var col: Int = 0
    @JvmField var row1: Int = 0
    @JvmField var col1: Int = 0
    @JvmField var row2: Int = 0
    @JvmField var col2: Int = 0
    @JvmField var firstChar: Char = '\u0000'
    @JvmField var secondChar: Char = '\u0000'
}
