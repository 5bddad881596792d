package app.tango.internal;

/**
 * The S-boxes of the hidden-string cipher that CipherRound mixes with. The table is not in the
 * tree: the four boxes are empty, so a round fails at its first lookup.
 */
final class CipherTables {
    static final CipherTables shared = new CipherTables();

    final int[][] sBoxes = new int[4][0];

    private CipherTables() {
    }
}
