package com.pelvinex.mobileEnablement.displayCard.decoding

/** Character-pair cursor of a hidden-string routine (pair and grid positions). Plain fields only. */
class PairDecodeState {
    @JvmField var index: Int = 0
    @JvmField var first: Char = '\u0000'
    @JvmField var second: Char = '\u0000'
    @JvmField var firstRow: Int = 0
    @JvmField var firstColumn: Int = 0
    @JvmField var secondRow: Int = 0
    @JvmField var secondColumn: Int = 0
}
