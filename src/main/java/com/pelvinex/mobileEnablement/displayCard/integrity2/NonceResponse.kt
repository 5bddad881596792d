/*
 * Carries the nonce string that Gson reads from the nonce key, and it stays empty until set.
 * Equality and hashing both depend on this one mutable field, so changing it while the object sits
 * in a hash-based collection breaks lookups.
 */
package com.pelvinex.mobileEnablement.displayCard.integrity2

import com.google.gson.annotations.SerializedName

class NonceResponse : java.io.Serializable {
    @field:SerializedName("nonce")
    var nonce: kotlin.String = ""

    fun component1(): kotlin.String? {
        return nonce
    }

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is com.pelvinex.mobileEnablement.displayCard.integrity2.NonceResponse) return false
        if (nonce != other.nonce) return false

        return true
    }

    override fun hashCode(): kotlin.Int {
        return nonce.hashCode()
    }

    override fun toString(): kotlin.String {
        return "GetNonceResponse(nonce=$nonce)"
    }
}
