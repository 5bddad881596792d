/*
 * Holds the three values sent when asking for a nonce. Gson writes them under the keys appId,
 * packageName and deviceId. Only packageName can be read from outside, either as a property or
 * through component2. So destructuring has to skip the first slot to reach it.
 */
package com.pelvinex.mobileEnablement.displayCard.integrity2

import com.google.gson.annotations.SerializedName

class NonceRequest(
    @field:SerializedName("appId") private val appId: kotlin.String,
    @field:SerializedName("packageName") val packageName: kotlin.String,
    @field:SerializedName("deviceId") private val deviceId: kotlin.String
) : java.io.Serializable {
    operator fun component2(): kotlin.String {
        return packageName
    }

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is com.pelvinex.mobileEnablement.displayCard.integrity2.NonceRequest) return false
        if (appId != other.appId) return false
        if (packageName != other.packageName) return false
        if (deviceId != other.deviceId) return false

        return true
    }

    /**
     * Folds the fields in declaration order with the usual 31 multiplier, over the same fields
     * that equals compares, so equal requests hash alike.
     */
    override fun hashCode(): kotlin.Int {
        var result = appId.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + deviceId.hashCode()
        return result
    }

    override fun toString(): kotlin.String {
        return "GetNonceRequest(appId=$appId, packageName=$packageName, deviceId=$deviceId)"
    }
}
