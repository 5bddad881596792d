/*
 * Names of analytics actions for the add-to-wallet and rate-the-app prompts, each string equal to
 * its constant's name.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance

object AnalyticsActionKey {
    const val AddCardToWalletTapped = "AddCardToWalletTapped"
    const val CardAddedToWallet = "CardAddedToWallet"

    const val RateTheAppRateNow = "RateTheAppRateNow"
    const val RateTheAppMaybeLater = "RateTheAppMaybeLater"
}
