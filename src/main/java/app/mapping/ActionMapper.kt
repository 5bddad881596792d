/*
 * Copies a parsed ActionJson into a new Action field by field. When absent, name and behavior
 * become empty strings and monitorTransaction becomes false, while every other field passes
 * through unchanged, null included.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.ActionJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action

object ActionMapper {
    @JvmStatic
    fun toAction(json: ActionJson): Action = Action().apply {
        name = json.name ?: ""
        behavior = json.behavior ?: ""
        submitFailureMessage = json.submitFailureMessage
        confirmationHeader = json.confirmationHeader
        confirmationMessage = json.confirmationMessage
        confirmationButtonName = json.confirmationButtonName
        uri = json.uri
        monitorTransaction = json.monitorTransaction ?: false
        screenTitle = json.screenTitle
        processingMessage = json.processingMessage
        actionContent = json.actionContent
    }
}
