package com.belsavik.mobilebenefits.investment.model.dto.activity

/**
 * The kind of a brokerage activity, as the server names it (the "category" of the activity query).
 */
enum class TransactionType {
    Buy,
    Sell,
    Dividend,
    StockSplit,
    Spinoff,
    CreditAdjustment,
    InterestAdjustment,
    MergerOrAcquisition,
    StockPrice
}
