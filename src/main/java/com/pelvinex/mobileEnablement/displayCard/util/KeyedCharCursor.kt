package com.pelvinex.mobileEnablement.displayCard.util

/** Character cursor of a hidden-string routine (index, current character, rotation). Plain fields only. */
class KeyedCharCursor {
    @JvmField var index: Int = 0
    @JvmField var current: Char = '\u0000'
    @JvmField var shift: Int = 0
}
