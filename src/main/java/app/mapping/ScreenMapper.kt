/*
 * Converts a whole screen, descending into its lists, actions and menu items through their own
 * mappers, which in turn reach list items, lines and inputs. Style defaults to "List" and content
 * to "Unspecified", while titles, headings and URIs pass through.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.ScreenJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen

object ScreenMapper {
    @JvmStatic
    fun toScreen(json: ScreenJson): Screen = Screen().apply {
        style = json.style ?: "List"
        content = json.content ?: "Unspecified"
        title = json.title
        heading = json.heading
        subheading = json.subheading
        uri = json.uri
        displayBanner = json.displayBanner.toBoolean()
        headingAccessibilityText = json.headingAccessibilityText
        lists = json.lists?.map { ScreenListMapper.toScreenList(it) } ?: emptyList()
        // Unlike lists and menuItems, which fall back to empty lists, actions stays null when the
        // JSON has none.
        actions = json.actions?.map { ActionMapper.toAction(it) }
        menuItems = json.menuItems?.map { MenuItemMapper.toMenuItem(it) } ?: emptyList()
        analyticsScreenName = json.analyticsScreenName
    }
}
