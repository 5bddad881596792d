/*
 * Copies a content type's mediaType and substitutes an empty string when the JSON omits it, so
 * mediaType is never null.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.ContentTypeJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ContentType

object ContentTypeMapper {
    @JvmStatic
    fun toContentType(json: ContentTypeJson): ContentType = ContentType().apply {
        mediaType = json.mediaType ?: ""
    }
}
