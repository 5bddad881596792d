package com.belsavik.mobilebenefits;

/**
 * What a loading view or loading dialog is waiting for. MessageResolver turns each one into its
 * text and decides whether it shows the horizontal (counted) progress bar.
 */
public enum DialogMessageType {
    Loading,
    LoggingIn,
    SubmittingHsaDistribution,
    SubmittingDocumentWithCount,
    SubmittingReceiptWithCount,
    SubmittingReceipt,
    DeletingExpense,
    GettingUrlForExternalBrowser
}
