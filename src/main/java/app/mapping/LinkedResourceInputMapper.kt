/*
 * Maps attachment settings for a linked resource. The required flag, maximum count and maximum
 * file size default to false, 0 and 0, while the URI, allowed sources, MIME types and error
 * messages pass through.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.LinkedResourceInputJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.LinkedResourceInput

object LinkedResourceInputMapper {
    @JvmStatic
    fun toLinkedResourceInput(json: LinkedResourceInputJson): LinkedResourceInput = LinkedResourceInput().apply {
        setIsLinkedResourceRequired(json.isLinkedResourceRequired ?: false)
        maxNumberLinkedResources = json.maxNumberLinkedResources ?: 0
        uri = json.uri
        allowedDataSources = json.allowedDataSources
        allowedMimeTypes = json.allowedMimeTypes
        maximalFileSize = json.maximalFileSize ?: 0
        fileSizeErrorMessage = json.fileSizeErrorMessage
        fileUploadGenericErrorMessage = json.fileUploadGenericErrorMessage
    }
}
