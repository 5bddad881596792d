package com.pelvinex.mobileEnablement.displayCard.util

/** Cursor state of a hidden-string routine. Plain fields only. */
class DecodeCursor {
    @JvmField var index: Int = 0
    @JvmField var position: Int = 0
    @JvmField var length: Int = 0
    @JvmField var limit: Int = 0
    @JvmField var count: Int = 0
}
