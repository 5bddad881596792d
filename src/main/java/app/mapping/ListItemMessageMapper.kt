/*
 * Copies a list item message's title, text and image tag into a new ListItemMessage with no
 * defaults, so absent fields stay null.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.ListItemMessageJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemMessage

object ListItemMessageMapper {
    @JvmStatic
    fun toListItemMessage(json: ListItemMessageJson): ListItemMessage = ListItemMessage().apply {
        title = json.title
        text = json.text
        imageTag = json.imageTag
    }
}
