/*
 * Exposes a card label and a key pair through CardInfoProvider, returning the public key as the
 * name and the private key as the description.
 */
package com.pelvinex.mobileEnablement.dms.security

import com.pelvinex.mobileEnablement.displayCard.codec.CardInfoProvider
import com.pelvinex.mobileEnablement.displayCard.codec.CardLabel

class SecurityKeyInfo(
    private val cardLabel: CardLabel,
    private val publicKey: String,
    private val privateKey: String
) : CardInfoProvider {

    override val listener: CardLabel
        get() = cardLabel

    override fun getName(): String {
        return publicKey
    }

    override fun getDescription(): String {
        return privateKey
    }
}
