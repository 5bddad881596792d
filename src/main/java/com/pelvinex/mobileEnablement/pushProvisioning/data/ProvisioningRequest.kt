package com.pelvinex.mobileEnablement.pushProvisioning.data

/** The token-lifecycle plug-in's answer to a token-details request: the tokens it found, first one first. */
class ProvisioningRequest(private val items: List<Any>) : List<Any> by items
