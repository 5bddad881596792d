/*
 * Wraps a token string in a DeviceTokenDto with the default platform.
 */
@file:JvmName("DeviceTokenDtoKt")

package com.belsavik.mobilebenefits.webservice.datacontract.pushnotification

fun String.toDeviceTokenDto() = DeviceTokenDto(this)
