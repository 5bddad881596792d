/*
 * Wraps a stream behind a 4096-byte buffer and turns it into plaintext, 8 bytes at a time.
 * fillBlock is the only method that pulls from the wrapped stream. It keeps one byte of lookahead
 * in nextByte, so it can tell when a block is the last one, and then it trims that block by the
 * count stored in its final byte. read, available and skip all call fillBlock first and then serve
 * bytes from block between blockPos and blockSize. The key words in t are fixed in the
 * constructor. In mode 3, each block is xored after the rounds with the previous raw input block,
 * starting from the supplied iv.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypting InputStream.
 *
 * Decrypts 8-byte blocks with an XTEA-like cipher (5 to 16 rounds),
 * chaining blocks with the IV when mode is 3.
 */
public final class DecryptingInputStream extends FilterInputStream {

  private int rounds;
  private int mode;
  private int[] t = new int[] {0, 0, 0, 0};
  /**
   * Integer.MAX_VALUE means no lookahead byte has been read yet. Otherwise this holds the first
   * byte after the current block, or -1 at end of stream.
   */
  private int nextByte = Integer.MAX_VALUE;
  private byte[] block = new byte[8];
  private byte[] iv = new byte[8];
  private byte[] ivSaved = new byte[8];
  /**
   * The expression (1 << 15) * (sqrt(5) - 1) is about 40503.47. Narrowing to short keeps 40503 -
   * 65536, so DELTA is -25033, and that negative value is used everywhere.
   */
  private final static short DELTA = (short) (((1L << 15) * (Math.sqrt(5) - 1)));

  public DecryptingInputStream(InputStream wrapped, int[] key, int offset, byte[] iv, int rounds, int mode) {
    super(new BufferedInputStream(wrapped, 4096));

    final int N = 16;
    final int MIN = 5;

    // Clamps rounds into the range 5 to 16; for example, 3 becomes 5 and 20 becomes 16.
    this.rounds = Math.min(Math.max(rounds, MIN), N);
    this.mode = mode;
    // The iv is copied only in mode 3 and must then hold at least 8 bytes; in other modes it is
    // never touched.
    if (mode == 3) {
      System.arraycopy(iv, 0, this.iv, 0, 8);
    }

    // Packs key[0] as the high 32 bits and key[1] as the low 32 bits, so key needs at least two
    // entries.
    final long keyLong = (((long) key[0] & 0xFFFFFFFFL) << 32) | ((long) key[1] & 0xFFFFFFFFL);

    initKey(keyLong, offset);
  }

  private void setKey(long zz) {
    final int prime = DELTA;

    t[0] = (int) zz;
    // prime widens to long for the multiply, and the high 32 bits of the product become t[1].
    t[1] = (int) ((prime * (zz >> 3)) >> 32);
    t[2] = (int) (zz >> 32);
    t[3] = (int) (zz >> 3) + prime;
  }

  private int fillBlock() throws IOException {

    if (nextByte == Integer.MAX_VALUE) {
      nextByte = super.read();
    }

    // blockPos of 8 means the current block is used up, which is also the starting state. Reaching
    // this point with nextByte at -1, on an empty stream or after a final block whose last byte is
    // 0, throws IllegalStateException.
    if (blockPos == 8) { // First read
      block[0] = (byte) nextByte;

      if (nextByte < 0) {
        throw new IllegalStateException("unexpected block size");
      }

      int size = 1, n = -1;
      // Loops because one read may return fewer bytes than asked for; a block that ends short of 8
      // bytes throws.
      while (size < 8 && (n = super.read(block, size, 8 - size)) > 0) {
        size += n;
      }
      if (size == 8) {
        decryptBlock();
        nextByte = super.read();
        // If no byte follows, this is the last block and its final byte is the padding count. For
        // example, a final byte of 3 leaves blockSize at 5.
        blockSize = (nextByte < 0) ? 8 - (block[7] & 0xFF) : 8;
        blockPos = 0;
      } else {
        throw new IllegalStateException("unexpected block size");
      }
    }
    return blockSize;
  }

  /**
   * offset 0 derives the key words through setKey. Any other offset uses the low word, offset
   * times the low word (wrapping), the low word xor offset, and the high word.
   */
  private void initKey(long keyLong, int offset) {
    if (offset == 0) {
      setKey(keyLong);
    } else {
      t[0] = (int) keyLong;
      t[1] = offset * t[0];
      t[2] = t[0] ^ offset;
      t[3] = (int) (keyLong >> 32);
    }
  }

  @Override
  public int available() throws IOException {
    // This can pull in a new block, so it may block on input or throw at end of stream, just as
    // read does.
    fillBlock();
    return blockSize - blockPos;
  }

  @Override
  public int read() throws IOException {
    fillBlock();

    if (blockPos < blockSize)
      return block[blockPos++] & 0xFF;
    else
      return -1;
  }

  /**
   * Skips one byte at a time through read and returns how many were actually skipped, which is
   * fewer than n at end of stream.
   */
  @Override
  public long skip(long n) throws IOException {

    long size = 0;
    while (size < n && read() != -1) {
      size++;
    }
    return size;
  }

  /**
   * Returns -1 only if the first byte is already past the end; otherwise it returns the count
   * copied, and a len of 0 returns 0 without reading.
   */
  @Override
  public int read(byte[] b, int off, int len) throws IOException {

    final int begin = off, end = off + len;
    for (int i = begin; i < end; i++) {
      fillBlock();

      if (blockPos < blockSize)
        b[i] = (byte) (block[blockPos++] & 0xFF);
      else if (i == begin)
        return -1;
      else
        return len - (end - i);
    }
    return len;
  }

  @Override
  public boolean markSupported() {
    // mark and reset are not offered, even though the inner buffered stream could do them itself.
    return false;
  }

  private void decryptBlock() {

    // A-B split
    int zzA = ((block[0] << 24) & (0xFF << 24))
        + ((block[1] << 16) & (0xFF << 16))
        + ((block[2] << 8) & (0xFF << 8))
        + (block[3] & 0xFF);
    int zzB = ((block[4] << 24) & (0xFF << 24))
        + ((block[5] << 16) & (0xFF << 16))
        + ((block[6] << 8) & (0xFF << 8))
        + (block[7] & 0xFF);

    if (mode == 3) {
      // Saves the raw input block before it is overwritten, because it becomes the iv for the next
      // block.
      System.arraycopy(block, 0, ivSaved, 0, block.length);
    }

    // The multiplier on DELTA counts down from rounds to 1. Each step updates zzB first, using
    // zzA, and then zzA, using the new zzB.
    for (int s = 0; s < rounds; s++) {
      zzB -= ((rounds - s) * DELTA + zzA) ^ ((zzA << 4) + t[2]) ^ ((zzA >>> 5) + t[3]);
      zzA -= ((zzB << 4) + t[0]) ^ (DELTA * (rounds - s) + zzB) ^ ((zzB >>> 5) + t[1]);
    }

    block[0] = (byte) (zzA >> 24);
    block[1] = (byte) (zzA >> 16);
    block[2] = (byte) (zzA >> 8);
    block[3] = (byte) (zzA);
    block[4] = (byte) (zzB >> 24);
    block[5] = (byte) (zzB >> 16);
    block[6] = (byte) (zzB >> 8);
    block[7] = (byte) (zzB);

    if (mode == 3) {
      xorIv();
      System.arraycopy(ivSaved, 0, iv, 0, ivSaved.length);
    }
  }

  private void xorIv() {
    for (int i = 0; i < 8; i++) {
      block[i] ^= iv[i];
    }
  }

  /**
   * Both start at 8, so the first call to fillBlock loads a block.
   */
  private int blockSize = 8, blockPos = 8;
}
