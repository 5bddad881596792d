/*
 * Copies the single defaultXmlDate field into a new DatePickerInput without parsing or validating
 * it, so null stays null.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.DatePickerInputJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.DatePickerInput

object DatePickerInputMapper {
    @JvmStatic
    fun toDatePickerInput(json: DatePickerInputJson): DatePickerInput = DatePickerInput().apply {
        defaultXmlDate = json.defaultXmlDate
    }
}
