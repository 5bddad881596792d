package com.pelvinex.mobileEnablement.displayCard.util

/** Cursor state of a hidden-string routine. Plain fields; the transform step is not available. */
class DecodeState4 {
    @JvmField var index: Int = 0
    @JvmField var position: Int = 0
    @JvmField var relativeIndex: Int = 0
    @JvmField var moveCursor: Int = 0
    @JvmField var outputIndex: Int = 0
    @JvmField var offset: Int = 0

    companion object {
        /** Would turn encoded input into text: not available in this build. */
        @JvmStatic
        fun transform(key: Long, source: CharArray?, offset: Int): CharArray =
            throw UnsupportedOperationException("hidden-string transform is not available in this build")

        /** Would turn encoded input into text: not available in this build. */
        @JvmStatic
        fun decode(key: Long, source: CharArray?, offset: Int): CharArray = transform(key, source, offset)

        /** Would turn encoded input into text: not available in this build. */
        @JvmStatic
        fun prepare(key: Long, source: CharArray?, offset: Int): CharArray = transform(key, source, offset)

        /** Would turn encoded input into text: not available in this build. */
        @JvmStatic
        fun rotate(key: Long, source: CharArray?, offset: Int): CharArray = transform(key, source, offset)
    }
}
