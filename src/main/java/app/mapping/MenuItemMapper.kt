/*
 * Maps a menu entry: behavior becomes an empty string when missing, while uri and screenTitle are
 * copied as they are, null included.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.MenuItemJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.MenuItem

object MenuItemMapper {
    @JvmStatic
    fun toMenuItem(json: MenuItemJson): MenuItem = MenuItem().apply {
        behavior = json.behavior ?: ""
        uri = json.uri
        screenTitle = json.screenTitle
    }
}
