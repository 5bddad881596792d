/*
 * Pairs cardDPan with an integer status; both are nullable and have no defaults.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels

data class SamsungPayTokenMetaDataInfo(var cardDPan: String?, var status: Int?)
