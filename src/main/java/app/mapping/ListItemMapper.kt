/*
 * Maps a list item and its nested parts (message, content types, lines and input), each through
 * its own mapper. Style defaults to "Normal"; content, onClick and inputValueField default to
 * "Unspecified"; and inputValueLine defaults to 0.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.ListItemJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem

object ListItemMapper {
    @JvmStatic
    fun toListItem(json: ListItemJson): ListItem = ListItem().apply {
        style = json.style ?: "Normal"
        content = json.content ?: "Unspecified"
        onClick = json.onClick ?: "Unspecified"
        inputValueField = json.inputValueField ?: "Unspecified"
        uri = json.uri
        listItemMessage = json.listItemMessage?.let { ListItemMessageMapper.toListItemMessage(it) }
        phone = json.phone
        email = json.email
        // uriContentTypes is always a new ArrayList, empty when the JSON has none, whereas lines
        // stays null when absent.
        uriContentTypes = ArrayList(json.uriContentTypes?.map { ContentTypeMapper.toContentType(it) } ?: emptyList())
        screenTitle = json.screenTitle
        lines = json.lines?.map { LineMapper.toLine(it) }
        htmlContent = json.htmlContent
        inputValueLine = json.inputValueLine ?: 0
        input = json.input?.let { InputMapper.toInput(it) }
        displayStyle = json.displayStyle
    }
}
