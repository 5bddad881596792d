/*
 * Holds four mutable int fields and two static helpers: an in-place reversal of an int array, and
 * a four-table byte mix like the one in BlockCipherUtil.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

/**
 * Block cipher state with word reversal and S-box mixing helpers.
 */
public final class CipherState {
  public int left,right,round,index;

    public static void reverseWords(int[] array) {
        for (int i = 0; i < array.length/2; i++) {
            int temp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length-i-1] = temp;
        }
    }

    public static int sboxRound(int value) {
      // The tables come from the shared static TransactionViewHolder.instance, not from a
      // parameter.
      int[][] sboxes = TransactionViewHolder.instance.sboxes;
      return ((sboxes[0][value >>> 24 & 0xFF]
              + sboxes[1][value >>> 16 & 0xFF]) ^ sboxes[2][value >>> 8 & 0xFF])
          + sboxes[3][value & 0xFF];
    }
}
