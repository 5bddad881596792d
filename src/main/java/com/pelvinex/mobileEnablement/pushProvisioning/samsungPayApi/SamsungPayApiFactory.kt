/*
 * The companion create() builds a new SamsungPayProvider on each call and returns it typed as
 * SamsungPayApi.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.samsungPayApi

class SamsungPayApiFactory() {
    companion object {
        fun create(): SamsungPayApi {
            return SamsungPayProvider()
        }
    }
}
