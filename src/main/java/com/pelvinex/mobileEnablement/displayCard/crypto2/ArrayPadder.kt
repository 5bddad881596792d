/*
 * Left-pads a byte array with a fill byte up to a requested length, and returns the same array
 * unchanged when it is already that long or longer.
 */
package com.pelvinex.mobileEnablement.displayCard.crypto2

import java.util.Arrays

object ArrayPadder {
    fun padLeft(input: ByteArray, size: Int, padByte: Byte): ByteArray {
        if (size <= input.size) {
            return input
        }
        // For a 3-byte input and size 5, padLength is 2: indices 0 and 1 get padByte, and the
        // input lands at indices 2 to 4.
        val padLength = size - input.size
        return ByteArray(size).also { output ->
            Arrays.fill(
                output,
                0,
                padLength,
                padByte
            )
            System.arraycopy(
                input,
                0,
                output,
                padLength,
                input.size
            )
        }
    }
}
