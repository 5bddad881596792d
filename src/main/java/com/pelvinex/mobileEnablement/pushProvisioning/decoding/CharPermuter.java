package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

/**
 * Permutes character sequences based on key bits.
 */
public final class CharPermuter {

    /**
     * Permutes a character array based on the key bits.
     * If the k-th bit of {@code bits} equals {@code selector} and fewer than four
     * characters have been placed at the front, the character goes to the front;
     * otherwise it is placed from index four onwards, falling back to the front when that is full.
     *
     * @param bits     The bitmask providing the permutation map (low to high).
     * @param input    The input character array.
     * @param selector Expected bit value (0/1) used to route characters to the front.
     * @return A new array containing permuted characters.
     */
    public static char[] permute(long bits, char input[], int selector) {
        char[] out = new char[input.length];
        int i = 0;
        int j = 4;
        for (int k = 0; k < input.length; k++) {
            if (((bits >>> k) & 1L) == selector && i < 4) {
                out[i++] = input[k];
            } else if (j < input.length) {
                out[j++] = input[k];
            } else {
                out[i++] = input[k];
            }
        }
        return out;
    }

    public int start;
    public int end;
}
