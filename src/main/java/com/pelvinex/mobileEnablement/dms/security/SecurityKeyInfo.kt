package com.pelvinex.mobileEnablement.dms.security

import com.pelvinex.mobileEnablement.displayCard.codec.CardInfoProvider
import com.pelvinex.mobileEnablement.displayCard.codec.CardLabel

class SecurityKeyInfo(
    private val key: CardLabel,
    private val keyId: String,
    private val secret: String
) : CardInfoProvider {

    override val listener: CardLabel
        get() = key

    override fun getName(): String {
        return keyId
    }

    override fun getDescription(): String {
        return secret
    }
}
