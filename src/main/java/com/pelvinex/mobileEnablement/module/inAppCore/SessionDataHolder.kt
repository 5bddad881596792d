/*
 * Reads the config from InAppSdkManager on every call, with no cached copy.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

internal fun getInAppConfig(): InAppConfig {
    return InAppSdkManager.inAppConfig
}
