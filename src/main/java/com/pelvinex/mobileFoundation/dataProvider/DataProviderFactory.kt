/*
 * Builds an HttpDataProvider for an HttpConfiguration on first request, using a client chosen from
 * the config, and caches it so later calls with an equal config reuse the same instance.
 */
package com.pelvinex.mobileFoundation.dataProvider

import com.pelvinex.mobileEnablement.displayCard.network.NetworkClientFactory as HttpClientFactory
import com.pelvinex.mobileEnablement.displayCard.network.HttpDataProvider

/**
 * Used for getting a DataProvider with caching for HttpConfigurations
 */
object DataProviderFactory {

    /**
     * Lookups depend on HttpConfiguration equality, and this object never removes entries.
     */
    private val dataProviderCache : MutableMap<HttpConfiguration, DataProvider> = mutableMapOf()

    fun getDataProvider(config: HttpConfiguration): DataProvider {
        var dataProvider : DataProvider? = dataProviderCache[config]
        if(dataProvider == null){
            // A non-null offline interceptor takes precedence over respectSslWarning; createClient
            // is used only when neither applies.
            var client = if (config.offlineInterceptor != null) {
                HttpClientFactory.createOfflineClient(config)
            } else if (config.respectSslWarning) {
                HttpClientFactory.createDefaultClient(config)
            } else {
                HttpClientFactory.createClient(config)
            }
            dataProvider = HttpDataProvider(client, config.responseInterceptor, config.customErrorTransformer)
            dataProviderCache[config] = dataProvider
        }
        return dataProvider
    }
}
