package p9

/**
 * What the brokerage overview decides for the investments screen.
 */
data class BrokerageState(
    val investmentHasInvestmentAccounts: Boolean,
    val investmentHasInfoTip: Boolean,
    val showBwaInAddOptionsMenu: Boolean,
)
