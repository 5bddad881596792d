package com.pelvinex.mobileEnablement.displayCard.provider

import com.pelvinex.mobileEnablement.displayCard.details.DeviceDetailsStore

/**
 * The device identity in the shape that [com.pelvinex.mobileEnablement.displayCard.device2.CardDataStore]
 * stores: the session token and device id, the serial number and the user agent, read from
 * [DeviceDetailsStore].
 */
object CardDataProvider {

    class Details(val sessionToken: String, val deviceId: String)

    class CardData(val details: Details, val serialNumber: String, val userAgent: String)

    fun getCardData(): CardData {
        val device = DeviceDetailsStore.getDeviceDetails()
        return CardData(
            Details(device.sessionToken, device.identity.deviceId),
            device.identity.serialNumber,
            device.userAgent
        )
    }
}
