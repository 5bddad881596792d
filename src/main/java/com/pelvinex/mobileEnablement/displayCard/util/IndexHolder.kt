package com.pelvinex.mobileEnablement.displayCard.util

/** Loop index shared between a hidden-string routine and its reflectively loaded steps. */
class IndexHolder {
    @JvmField var index: Int = 0
}
