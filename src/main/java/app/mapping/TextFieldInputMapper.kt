/*
 * Maps text field settings, defaulting format to "Unspecified", minValue, maxValue and increment
 * to 0.0, and maxLength to 0; hint, default value, helper text and autocapitalization pass through
 * unchanged.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.TextFieldInputJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.TextFieldInput

object TextFieldInputMapper {
    @JvmStatic
    fun toTextFieldInput(json: TextFieldInputJson): TextFieldInput = TextFieldInput().apply {
        format = json.format ?: "Unspecified"
        autocapitalizationType = json.autocapitalizationType
        defaultValue = json.defaultValue
        hint = json.hint
        minValue = json.minValue ?: 0.0
        maxValue = json.maxValue ?: 0.0
        maxLength = json.maxLength ?: 0
        helperText = json.helperText
        increment = json.increment ?: 0.0
    }
}
