/*
 * Bundles the app id, device id and package name as public values with no serialization
 * annotations, and compares and hashes all three.
 */
package com.pelvinex.mobileEnablement.displayCard.integrity2

class PlayIntegrityRequestConfig(
    val appId: kotlin.String,
    val deviceId: kotlin.String,
    val packageName: kotlin.String
) {
    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is com.pelvinex.mobileEnablement.displayCard.integrity2.PlayIntegrityRequestConfig) return false
        if (appId != other.appId) return false
        if (deviceId != other.deviceId) return false
        if (packageName != other.packageName) return false

        return true
    }

    /**
     * The order here is appId, deviceId, packageName, which differs from NonceRequest. The same
     * three values therefore generally hash differently in the two types.
     */
    override fun hashCode(): kotlin.Int {
        var result = appId.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + packageName.hashCode()
        return result
    }

    override fun toString(): kotlin.String {
        return "PlayIntegrityRequestConfig(appId=$appId, deviceId=$deviceId, packageName=$packageName)"
    }
}
