/*
 * Translates a screen-content type name into an activity-type string, or null when there is none.
 * Null or unrecognised input returns null instead of throwing.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

internal object RsaActivityType {
    /**
     * The result may hold several comma-separated activity types.
     */
    fun mapScreenContentToActivityType(screenContentType: String?): String? {
        if (screenContentType == null) return null // do not throw exception here
        // For example, "LoginInformationOptions" yields "UpdateUsername,UpdatePassword". Both
        // "AddBankInstitutionInformationForm" and "AddBankAccountInformationForm" yield
        // "AddBankAccount". Matching is exact and case-sensitive.
        return when (screenContentType) {
            "UpdateBankAccountForm" -> UpdateBankAccount
            "LoginInformationOptions" -> UpdateUsernamePassword
            "AddBankInstitutionInformationForm" -> AddBankAccount
            "AddBankAccountInformationForm" -> AddBankAccount
            "DebitCardLostStolen" -> ReportDebitCardLostStolen
            "BankAccountRemovalConfirmation" -> RemoveBankAccount
            "HsaDistributionDisclaimer" -> Disbursement
            "DalviRixAuth" -> AddCardToWallet
            else -> null // do not throw exception here
        }
    }

    /**
     * The constants below are private, so callers can get these strings only through the mapping
     * function.
     */
    private const val UpdateUsername = "UpdateUsername"
    private const val UpdatePassword = "UpdatePassword"
    // Comma delimited combination of the username and password activity types.
    private const val UpdateUsernamePassword = "$UpdateUsername,$UpdatePassword"
    private const val UpdateBankAccount = "UpdateBankAccount"
    private const val RemoveBankAccount = "RemoveBankAccount"
    private const val AddBankAccount = "AddBankAccount"
    private const val ReportDebitCardLostStolen = "ReportDebitCardLostStolen"
    private const val Disbursement = "Disbursement"
    private const val AddCardToWallet = "AddCardToWallet"
}
