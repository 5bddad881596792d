/*
 * Decrypts a stream made of fixed-size blocks: each block is read whole, XORed with keystream
 * bytes from the subkeys derived in the constructor, then served byte by byte. A one-byte
 * lookahead tells refill when the current block is the last one; in that case the final decoded
 * byte says how many trailing bytes to drop. Every read path calls refill before using blockPos
 * and blockLen.
 */
package app.tango.internal;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// XORs fixed-size blocks with a derived keystream; the last byte of the final block gives its padding length.
public class KeystreamInputStream extends FilterInputStream {
    private byte[] block;
    private int blockLen;
    private final int blockSize;
    private int blockPos;
    private short blockIndex;
    private long[] subkeysA;
    private long[] subkeysB;
    /**
     * Lookahead byte from the underlying stream; MAX_VALUE means none has been read yet, and -1
     * means end of input.
     */
    private int nextByte = Integer.MAX_VALUE;


    public KeystreamInputStream(InputStream stream, int key1, int key2, short blockSize, int setSize, int setIndex) {
        super(new BufferedInputStream(stream, 4096));
        // Clamped to 4..8 so a block fits in the eight bytes of one long: 2 becomes 4 and 16
        // becomes 8.
        this.blockSize = Math.min(Math.max(blockSize, 4), 8);
        this.block = new byte[this.blockSize];
        this.subkeysA = new long[4];
        this.subkeysB = new long[4];
        // Setting position and length to blockSize makes the first refill read a fresh block.
        this.blockPos = this.blockSize;
        this.blockLen = this.blockSize;

        this.subkeysA = KeystreamGenerator.deriveKey(key1 ^ setIndex, this.blockSize ^ setIndex);
        this.subkeysB = KeystreamGenerator.deriveKey(key2 ^ setIndex, setSize ^ setIndex);
    }

    private void nextKeystream() {
        KeystreamGenerator.advance(this.subkeysA, this.subkeysB, blockIndex);
        // Apply keystream to block
        for (int i = 0; i < blockSize; i++) {
            // Byte i takes bits 8i..8i+7 of subkeysA[blockIndex], low byte first; blockIndex then
            // cycles through 0..3.
            this.block[i] = (byte) (this.block[i] ^ ((this.subkeysA[blockIndex] >> (i * 8)) & 0xffL));
        }
        blockIndex = (short) ((blockIndex + 1) % 4);
    }

    private int refill() throws IOException {
        if (nextByte == Integer.MAX_VALUE) {
            nextByte = in.read();
        }

        if (blockPos == blockSize) {
            block[0] = (byte) nextByte;
            // End of input at a block boundary, including an empty stream, raises
            // IllegalStateException instead of returning -1.
            if (nextByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }

            int read = 1;
            // read the rest
            do {
                // in.read may return fewer bytes than asked for, so this loops until the block is
                // full or the input ends.
                int len = in.read(block, read, blockSize - read);
                if (len <= 0) {
                    break;
                }
                read += len;
            } while (read < blockSize);
            if (read < blockSize) {
                throw new IllegalStateException("unexpected block size");
            }
            nextKeystream();

            nextByte = in.read();
            blockPos = 0;
            // If nothing follows, this is the final block: e.g. blockSize 8 with a last decoded
            // byte of 3 leaves 5 readable bytes.
            blockLen = nextByte < 0 ? (blockSize - (block[blockSize - 1] & 0xff)) : blockSize;
        }
        return blockLen;
    }

    @Override
    public int available() throws IOException {
        // Counts only what is left in the current block, and may block or throw because it forces
        // a refill.
        refill();
        return blockLen - blockPos;
    }

    @Override
    public int read() throws IOException {
        refill();
        if (blockPos < blockLen) {
            return block[blockPos++] & 0xff;
        } else {
            return -1;
        }
    }

    @Override
    public long skip(long n) throws IOException {
        long i = 0;
        // Skips by reading and decrypting each byte; returns fewer than n at the end of the
        // stream, and 0 when n <= 0.
        for (; i < n; i++) {
            if (read() == -1) {
                break;
            }
        }
        return i;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int end = offset + length;
        for(int i = offset; i < end; i++) {
            refill();
            if (blockPos < blockLen) {
                buffer[i] = block[blockPos++];
            } else {
                // i - offset bytes were copied, e.g. offset 2 stopping at i 5 returns 3; -1 is
                // returned only when nothing was copied.
                return offset == i ? -1 : (length - (end - i));
            }
        }
        return length;
    }

    @Override
    public boolean markSupported() {
        // The keystream position advances with each block and is never saved, so the stream cannot
        // be rewound.
        return false;
    }
}
