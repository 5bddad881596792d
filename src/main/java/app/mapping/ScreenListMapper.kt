/*
 * Maps one list on a screen, defaulting style to "Normal" and content to "Unspecified"; items go
 * through ListItemMapper in order, and a missing item list becomes empty.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.ScreenListJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList

object ScreenListMapper {
    @JvmStatic
    fun toScreenList(json: ScreenListJson): ScreenList = ScreenList().apply {
        style = json.style ?: "Normal"
        content = json.content ?: "Unspecified"
        title = json.title
        uri = json.uri
        listItems = json.listItems?.map { ListItemMapper.toListItem(it) } ?: emptyList()
    }
}
