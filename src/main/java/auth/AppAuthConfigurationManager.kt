package auth

import app.protection.SettingsManager
import com.belsavik.mobilebenefits.appauth.config.ConfigurationData
import com.belsavik.mobilebenefits.appauth.config.UriAdapter
import com.squareup.moshi.Moshi

/**
 * The external sign-in's (AppAuth) configuration: the JSON that the AppAuthConfig_Android setting
 * holds, read as ConfigurationData. hasConfigurationChanged tells whether the setting now differs
 * from the configuration last read.
 */
class AppAuthConfigurationManager {
    private val adapter = Moshi.Builder().add(UriAdapter()).build().adapter(ConfigurationData::class.java)
    private var lastJson: String? = null
    private var configuration: ConfigurationData? = null

    fun getConfigurationData(): ConfigurationData? {
        val json = currentJson()
        if (json != lastJson) {
            configuration = json?.let { adapter.fromJson(it) }
            lastJson = json
        }
        return configuration
    }

    fun hasConfigurationChanged(): Boolean = currentJson() != lastJson

    private fun currentJson(): String? = SettingsManager.getInstance().getString(SettingsManager.appAuthConfigKey)
}
