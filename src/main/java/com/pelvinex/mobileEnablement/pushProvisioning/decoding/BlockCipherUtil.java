/*
 * Runs a Feistel network over one 64-bit block held as the two ints n and m, using a
 * caller-supplied key array and four lookup tables. The result goes to o with the halves swapped,
 * so o[0] is the final m and o[1] is the final n.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

/**
 * Feistel-style block transform over two 32-bit halves using four S-box tables.
 */
public final class BlockCipherUtil {

    /**
     * When cnd is false, keys is reversed in place before the rounds and reversed back afterwards,
     * so the caller's array is changed for the duration of the call. keys must hold at least
     * keySize entries and at least two, and o at least two.
     */
    public static void processBlocks(int n, int m, boolean cnd, int keySize, int[] keys, final int[][] sboxes, final int[] o) {
        if (!cnd)
            swap(keys);
        for (int s = 0; s < keySize; s++) {
            // Each round mixes the current n with the round key, puts m xor the table mix into n,
            // and moves the mixed value into m.
            int k = n ^ keys[s];
            n = m ^ sboxRounds(k, sboxes);
            m = k;
        }
        // The last two key entries are xored into the halves after all rounds, whatever keySize
        // is.
        n = n ^ keys[keys.length - 2];
        m = m ^ keys[keys.length - 1];
        if (!cnd)
            swap(keys);
        o[0] = m;
        o[1] = n;
    }

    static private void swap(int[] src) {
        int n = 0;
        for (int s = 0; s < src.length / 2; s++) {
            n = src[s];
            src[s] = src[src.length - s - 1];
            src[src.length - s - 1] = n;
        }
    }

    /**
     * Splits value into four bytes from high to low, and each byte indexes one 256-entry table.
     * The results combine as ((S0 + S1) xor S2) + S3, with int overflow wrapping. The top byte
     * needs no mask because >>> 24 already yields 0 to 255.
     */
    private static int sboxRounds(int value, final int[][] sboxes) {
        return ((sboxes[0][value >>> 24]
                + sboxes[1][(value >>> 16) & 0xFF])
                ^ sboxes[2][(value >>> 8) & 0xFF])
                + sboxes[3][value & 0xFF];
    }

}
