/*
 * Turns a CheckboxInputJson into a CheckboxInput whose isChecked flag is false unless the JSON
 * value is present and true.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.CheckboxInputJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.CheckboxInput

object CheckboxInputMapper {
    @JvmStatic
    fun toCheckboxInput(json: CheckboxInputJson): CheckboxInput = CheckboxInput().apply {
        isChecked = json.checked ?: false
    }
}
