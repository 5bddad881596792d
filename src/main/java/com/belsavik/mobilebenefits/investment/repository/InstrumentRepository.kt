package com.belsavik.mobilebenefits.investment.repository

import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentPurchasePower
import header.HeadersProvider
import repository.InvestmentService

/**
 * What the user can spend on an instrument.
 */
class InstrumentRepository(
    private val service: InvestmentService,
    private val headersProvider: HeadersProvider,
) {
    suspend fun getPurchasingPower(symbol: String): InstrumentPurchasePower =
        service.getPurchasingPower(headersProvider.getStandardAuthorizedAndDistillHeaders(), symbol)
}
