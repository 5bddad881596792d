package app.tango.protection;

/**
 * Blowfish-style Feistel block routine.
 */
public class BlowfishBlock {

	/**
	 * P needs at least rounds + 2 entries, the last two whitening the output; S needs four tables
	 * of 256 entries each.
	 */
	public static void cryptBlock(int left, int right, boolean encrypt, int rounds, final int P[],
                                  final int S[][], int[] result) {
		// Decryption runs the same rounds with P reversed in place; P goes back to its original
		// order afterwards, but anyone else reading P during the call sees it reversed.
		if (!encrypt) {
			reverse(P);
		}
		int i = 0;
		while (i < rounds) {
			final int l = left ^ P[i];
			left = right ^ func(l, S);
			i++;
			right = l;
		}
		int outLeft = left ^ P[P.length - 2];
		int outRight = right ^ P[P.length - 1];
		if (!encrypt) {
			reverse(P);
		}
		// The halves are written out swapped, right half first.
		result[0] = outRight;
		result[1] = outLeft;
	}

	/**
	 * Reverses the values in the given array.
	 *
	 * @param a
	 *            an int array
	 */
	private static void reverse(final int a[]) {
		for (int i = 0; i < a.length / 2; i++) {
			final int t = a[i];
			a[i] = a[a.length - i - 1];
			a[a.length - i - 1] = t;
		}
	}

	/**
	 * The round function of the Feistel cipher.
	 *
	 * @param input
	 *            The packed integer to use as input
	 * @param S
	 *            The set of S-boxes to use for the calculation
	 * @return The round output for {@code input}
	 */
	private static int func(int input, final int[][] S) {
		// Each byte of the input indexes one S-box, most significant byte into S[0].
		return ((S[0][input >>> 24 & 0xff] + S[1][input >>> 16 & 0xff])
				^ S[2][input >>> 8 & 0xff]) + S[3][input & 0xff];
	}

}
