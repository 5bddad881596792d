package com.pelvinex.mobileEnablement.displayCard.util

/** Grid cursor of a hidden-string routine (character pair positions). Plain fields only. */
class CipherState {
    @JvmField var current: Char = '\u0000'
    @JvmField var pos: Int = 0
    @JvmField var position: Int = 0
    @JvmField var index: Int = 0
    @JvmField var row: Int = 0
    @JvmField var col: Int = 0
    @JvmField var row1: Int = 0
    @JvmField var col1: Int = 0
    @JvmField var row2: Int = 0
    @JvmField var col2: Int = 0
    @JvmField var firstChar: Char = '\u0000'
    @JvmField var secondChar: Char = '\u0000'
    @JvmField var first: Char = '\u0000'
    @JvmField var second: Char = '\u0000'
    @JvmField var firstRow: Int = 0
    @JvmField var firstColumn: Int = 0
    @JvmField var secondRow: Int = 0
    @JvmField var secondColumn: Int = 0
    @JvmField var charA: Char = '\u0000'
    @JvmField var charB: Char = '\u0000'
    @JvmField var rowA: Int = 0
    @JvmField var colA: Int = 0
    @JvmField var rowB: Int = 0
    @JvmField var colB: Int = 0
    @JvmField var i: Int = 0
    @JvmField var ml: Char = '\u0000'
    @JvmField var nl: Char = '\u0000'
    @JvmField var mc: Int = 0
    @JvmField var nc: Int = 0
    @JvmField var ms: Int = 0
    @JvmField var ns: Int = 0
}
