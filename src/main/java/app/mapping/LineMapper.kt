/*
 * Maps one display line, defaulting style to "Body", both image tags to "Unknown" and lineWrap to
 * the string "false"; name, value and accessibility text pass through.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.LineJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line

object LineMapper {
    @JvmStatic
    fun toLine(json: LineJson): Line = Line().apply {
        style = json.style ?: "Body"
        nameImageTag = json.nameImageTag ?: "Unknown"
        valueImageTag = json.valueImageTag ?: "Unknown"
        name = json.name
        value = json.value
        lineWrap = json.lineWrap ?: "false"
        accessibilityText = json.accessibilityText
    }
}
