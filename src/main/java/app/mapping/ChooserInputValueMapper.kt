/*
 * Converts one chooser option, defaulting selected to false, name and data to empty strings, and
 * additionalData to 0.0.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.ChooserInputValueJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValue

object ChooserInputValueMapper {
    @JvmStatic
    fun toChooserInputValue(json: ChooserInputValueJson): ChooserInputValue = ChooserInputValue().apply {
        selected = json.selected ?: false
        name = json.name ?: ""
        data = json.data ?: ""
        // Nested sets recurse through ChooserInputValueSetMapper, which maps back here for each
        // value; unlike ChooserInputMapper, a missing set stays null.
        valueSet = json.valueSet?.let { ChooserInputValueSetMapper.toChooserInputValueSet(it) }
        additionalData = json.additionalData ?: 0.0
    }
}
