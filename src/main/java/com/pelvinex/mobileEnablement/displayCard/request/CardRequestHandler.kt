package com.pelvinex.mobileEnablement.displayCard.request

/**
 * Builds card data for a [CardRequest].
 */
interface CardRequestHandler {
    /**
     * Implement this method to return card data based on the card request.
     *
     * @param request the incoming card request
     * @return card data
     */
    fun buildResponse(request: CardRequest?): CardData?
}
