package com.pelvinex.mobileEnablement.displayCard.util

/** Cursor state of a hidden-string routine (index and key). Plain fields only. */
class DecodeState6 {
    @JvmField var index: Int = 0
    @JvmField var key: Int = 0
}
