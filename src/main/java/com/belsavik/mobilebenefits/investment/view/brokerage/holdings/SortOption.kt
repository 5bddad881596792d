/*
 * Six sort orders that a user picks from the holdings sort sheet.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.holdings

enum class SortOption {
    DailyHighToLow,
    DailyLowToHigh,
    Name,
    Symbol,
    PriceHighToLow,
    PriceLowToHigh
}
