/*
 * Wraps a ChooserInputJson's value set in a ChooserInput by delegating to
 * ChooserInputValueSetMapper; a missing valueSet yields a freshly constructed ChooserInputValueSet
 * rather than null.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.ChooserInputJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInput
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValueSet

object ChooserInputMapper {
    @JvmStatic
    fun toChooserInput(json: ChooserInputJson): ChooserInput = ChooserInput().apply {
        valueSet = json.valueSet?.let { ChooserInputValueSetMapper.toChooserInputValueSet(it) } ?: ChooserInputValueSet()
    }
}
