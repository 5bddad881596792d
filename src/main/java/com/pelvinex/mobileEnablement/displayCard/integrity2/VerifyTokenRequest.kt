/*
 * Packages a token, the nonce it answers and the package name for Gson, under the keys token,
 * nonce and packageName. All three fields are private, so a built request can only be serialized,
 * compared, hashed or printed.
 */
package com.pelvinex.mobileEnablement.displayCard.integrity2

import com.google.gson.annotations.SerializedName

class VerifyTokenRequest(
    @field:SerializedName("token") private val token: kotlin.String,
    @field:SerializedName("nonce") private val nonce: kotlin.String,
    @field:SerializedName("packageName") private val packageName: kotlin.String
) : java.io.Serializable {
    /**
     * Two requests are equal only when token, nonce and package name all match, and hashCode folds
     * the same three in the same order.
     */
    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is com.pelvinex.mobileEnablement.displayCard.integrity2.VerifyTokenRequest) return false
        if (token != other.token) return false
        if (nonce != other.nonce) return false
        if (packageName != other.packageName) return false

        return true
    }

    override fun hashCode(): kotlin.Int {
        var result = token.hashCode()
        result = 31 * result + nonce.hashCode()
        result = 31 * result + packageName.hashCode()
        return result
    }

    override fun toString(): kotlin.String {
        return "VerifyTokenRequest(token=$token, nonce=$nonce, packageName=$packageName)"
    }
}
