/*
 * Unsupported-operation exception whose message defaults to an empty string when omitted.
 */
package com.pelvinex.mobileEnablement.inAppCore

class VisaInAppConfigException(override val message: String?="") :UnsupportedOperationException(message) {
}
