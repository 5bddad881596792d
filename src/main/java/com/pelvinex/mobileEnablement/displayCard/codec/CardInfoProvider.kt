package com.pelvinex.mobileEnablement.displayCard.codec

/** Stored key information of an enrolled device: its [CardLabel] and the key id and secret. */
interface CardInfoProvider {
    val listener: CardLabel

    fun getName(): String

    fun getDescription(): String
}
