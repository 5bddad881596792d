/*
 * Builds a new service for each ServiceKey from one shared pair of environment and HTTP settings.
 * setConfiguration must be called before createService, because reading the lateinit properties
 * earlier throws. Every call constructs a fresh instance, and nothing is cached.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.payload

import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

/**
 * Factory to create service based on the given service key
 */
object ServiceFactory {

    /**
     * Set only by setConfiguration; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var environmentConfig: EnvironmentConfiguration

    private lateinit var httpConfig: HttpConfiguration

    /**
     * Calling this again replaces both values for later services; services already built keep the
     * objects they were given.
     */
    fun setConfiguration(
        environmentConfiguration: EnvironmentConfiguration,
        httpConfiguration: HttpConfiguration,
    ) {
        environmentConfig = environmentConfiguration
        httpConfig = httpConfiguration
    }

    /**
     * The return type is BaseService, so callers must cast to the concrete class to reach methods
     * such as encryptPayload.
     */
    fun createService(serviceKey: ServiceKey): BaseService {
        // There is no else branch, so this compiles only while every ServiceKey entry has a
        // branch; adding a key means adding a case here.
        return when (serviceKey) {

            // Key names do not always match class names, for example CHECK_ELIGIBILITY builds
            // WalletConfigService, so check the mapping here.
            ServiceKey.ANDROID_CONFIRM_PROVISIONING -> {
                ProvisioningConfirmService(
                    environmentConfig,
                    httpConfig,
                )
            }

            ServiceKey.CHECK_ELIGIBILITY -> {
                WalletConfigService(
                    environmentConfig,
                    httpConfig,
                )
            }

            ServiceKey.GOOGLE_ENCRYPT_PAYLOAD -> {
                GooglePayEncryptService(
                    environmentConfig,
                    httpConfig,
                )
            }

            ServiceKey.SAMSUNG_ENCRYPT_PAYLOAD -> {
                SamsungEncryptService(
                    environmentConfig,
                    httpConfig,
                )
            }

            ServiceKey.ANDROID_WALLETS -> {
                VerifyWalletService(
                    environmentConfig,
                    httpConfig,
                )
            }

            ServiceKey.SEND_PROVISION_REQUEST -> {
                VcehProvisionService(
                    environmentConfig,
                    httpConfig,
                )
            }

            ServiceKey.GET_PROVISION_STATUS -> {
                ProvisioningFetchService(
                    environmentConfig,
                    httpConfig,
                )
            }

            ServiceKey.VCEH_ENCRYPT_PAYLOAD -> {
                PayloadEncryptionService(
                    environmentConfig,
                    httpConfig,
                )
            }
        }
    }
}
