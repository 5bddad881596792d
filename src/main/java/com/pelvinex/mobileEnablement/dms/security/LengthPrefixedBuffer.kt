/*
 * Concatenates byte blocks, each preceded by its length written as a big-endian Int in a
 * prefixBytes-wide field; toByteArray returns the backing array itself.
 */
package com.pelvinex.mobileEnablement.dms.security

import java.nio.ByteBuffer

class LengthPrefixedBuffer(prefixBytes: Int, vararg blocks: ByteArray) {

    private val payload: ByteBuffer

    init {

        // prefixBytes 4 with blocks of 3 and 2 bytes gives 13.
        var size = 0

        for (i in 0 until blocks.size) {
            size += prefixBytes + blocks[i].size
        }

        val prefix = ByteBuffer.allocate(prefixBytes)

        payload = ByteBuffer.allocate(size)
        for (block in blocks) {
            // store block size first...
            prefix.clear()
            prefix.putInt(0, block.size)
            payload.put(prefix)
            // ...then store block itself
            payload.put(block)
        }
    }

    fun toByteArray(): ByteArray {
        return payload.array()
    }
}
