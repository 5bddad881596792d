package com.belsavik.mobilebenefits.investment.repository

import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyInstrumentRequest
import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyInstrumentResponse
import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyValidationResponse
import header.HeadersProvider
import repository.InvestmentService

/**
 * Buy orders: the server checks an order first (validateBuyInstrument), then places it.
 */
class ActivityRepository(
    private val service: InvestmentService,
    private val headersProvider: HeadersProvider,
) {
    suspend fun validateBuyInstrument(request: BuyInstrumentRequest): BuyValidationResponse =
        service.validateBuy(headersProvider.getStandardAuthorizedAndDistillHeaders(), request)

    suspend fun buyInstrument(request: BuyInstrumentRequest): BuyInstrumentResponse =
        service.buy(headersProvider.getStandardAuthorizedAndDistillHeaders(), request)
}
