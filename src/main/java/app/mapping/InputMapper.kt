/*
 * Maps a generic Input whose typed sub-inputs (date picker, chooser, text field, linked resource,
 * expense claim, checkbox) are each converted by their own mapper only when present and are
 * otherwise left null. Style defaults to "Unspecified", and required and disabled default to
 * false.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.InputJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Input

object InputMapper {
    @JvmStatic
    fun toInput(json: InputJson): Input = Input().apply {
        defaultDisplayString = json.defaultDisplayString
        style = json.style ?: "Unspecified"
        required = json.required ?: false
        disabled = json.disabled ?: false
        title = json.title
        // Every sub-input present in the JSON is copied; nothing here limits the result to a
        // single kind.
        datePicker = json.datePicker?.let { DatePickerInputMapper.toDatePickerInput(it) }
        chooser = json.chooser?.let { ChooserInputMapper.toChooserInput(it) }
        textField = json.textField?.let { TextFieldInputMapper.toTextFieldInput(it) }
        linkedResource = json.linkedResource?.let { LinkedResourceInputMapper.toLinkedResourceInput(it) }
        claimAmountByExpenseInput = json.claimAmountByExpenseInput?.let { ClaimAmountByExpenseInputMapper.toClaimAmountByExpenseInput(it) }
        checkbox = json.checkbox?.let { CheckboxInputMapper.toCheckboxInput(it) }
        displayStyle = json.displayStyle
    }
}
