package com.pelvinex.mobileEnablement.displayCard.util

/** Character cursor of a hidden-string routine. Plain fields only. */
class CharCursor {
    @JvmField var index: Int = 0
    @JvmField var current: Char = '\u0000'
    @JvmField var offset: Int = 0
    @JvmField var rotation: Int = 0
    @JvmField var shift: Int = 0
    @JvmField var value: Char = '\u0000'
}
