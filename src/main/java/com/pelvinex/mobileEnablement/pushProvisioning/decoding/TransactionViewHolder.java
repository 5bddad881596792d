package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

/**
 * Holder of the S-box table {@link CipherState#sboxRound} reads. The table is encoded data that is
 * not part of this build, so it stays empty (null); nothing is decoded here.
 */
public final class TransactionViewHolder {
    public static final TransactionViewHolder instance = new TransactionViewHolder();

    public int[][] sboxes;

    private TransactionViewHolder() {
    }
}
