/*
 * Builds a service on the shared BaseService configuration; it declares no endpoints of its own
 * and only inherits what BaseService provides.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.payload

import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

class WalletConfigService (configuration: EnvironmentConfiguration,
                           httpConfiguration: HttpConfiguration
) : BaseService(configuration, httpConfiguration){
}
