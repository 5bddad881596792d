package com.belsavik.mobilebenefits;

/**
 * The kinds of progress message a loading view or loading dialog shows while a call runs.
 * MessageResolver turns each into its text; the *WithCount kinds are shown with the position of
 * the current file and the number of files ("2 of 3").
 */
public enum DialogMessageType {
    Loading,
    LoggingIn,
    SubmittingReceipt,
    SubmittingReceiptWithCount,
    SubmittingDocumentWithCount,
    SubmittingHsaDistribution,
    DeletingExpense,
    GettingUrlForExternalBrowser
}
