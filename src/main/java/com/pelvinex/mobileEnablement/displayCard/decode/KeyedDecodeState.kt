package com.pelvinex.mobileEnablement.displayCard.decode

/** Cursor state of a hidden-string routine (index and key). Plain fields only. */
class KeyedDecodeState {
    @JvmField var index: Int = 0
    @JvmField var key: Int = 0
}
