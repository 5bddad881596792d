/*
 * Serializable pair of an optional message text and a required location string.
 */
package com.pelvinex.mobileEnablement.pushProvisioningService.model

import java.io.Serializable

data class ErrorMessage(val message: String?, @JvmField var location: String) : Serializable
