/*
 * Builds a ChooserInputValueSet, defaulting style to "Unspecified" and defaultValue to -1, and
 * maps each value through ChooserInputValueMapper. That mapper can call back here for nested sets,
 * so the recursion depth follows the JSON nesting.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.ChooserInputValueJson
import com.belsavik.mobilebenefits.data.net.json.ChooserInputValueSetJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValue
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValueSet

object ChooserInputValueSetMapper {
    /**
     * A null list becomes an empty list, so values is never null, and the order of entries is
     * kept.
     */
    private fun mapValues(list: List<ChooserInputValueJson>?): List<ChooserInputValue> =
        list?.map { ChooserInputValueMapper.toChooserInputValue(it) } ?: emptyList()

    @JvmStatic
    fun toChooserInputValueSet(json: ChooserInputValueSetJson): ChooserInputValueSet =
        ChooserInputValueSet().apply {
            style = json.style ?: "Unspecified"
            defaultValue = json.defaultValue ?: -1
            values = mapValues(json.values)
        }
}
