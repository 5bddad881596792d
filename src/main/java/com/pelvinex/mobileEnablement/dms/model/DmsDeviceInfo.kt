/*
 * Holds a device's IDs and Base64-encoded public and private keys as a Serializable value.
 */
package com.pelvinex.mobileEnablement.dms.model

import java.io.Serializable

data class DmsDeviceInfo(
    val deviceId: String,
    val deviceKeyId: String,
    val base64EncodedPublicKey: String,
    val base64EncodedPrivateKey: String
):Serializable
