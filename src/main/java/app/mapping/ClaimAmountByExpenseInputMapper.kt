/*
 * Maps the composite expense-claim input, which groups a start date, an end date, a
 * category-and-type chooser and an amount field. Each group's name, title and display string pass
 * through as they are, and its required flag defaults to false. Its nested input is mapped by
 * DatePickerInputMapper, ChooserInputMapper or TextFieldInputMapper only when present, and is
 * otherwise left null.
 */
package app.mapping

import com.belsavik.mobilebenefits.data.net.json.ClaimAmountByExpenseInputJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ClaimAmountByExpenseInput

object ClaimAmountByExpenseInputMapper {
    @JvmStatic
    fun toClaimAmountByExpenseInput(json: ClaimAmountByExpenseInputJson): ClaimAmountByExpenseInput =
        ClaimAmountByExpenseInput().apply {
            startDateName = json.startDateName
            startDateRequired = json.startDateRequired ?: false
            startDateTitle = json.startDateTitle
            startDateDefaultDisplayString = json.startDateDefaultDisplayString
            // Both date groups go through the same DatePickerInputMapper but get separate
            // DatePickerInput instances.
            startDateInput = json.startDateInput?.let { DatePickerInputMapper.toDatePickerInput(it) }
            endDateName = json.endDateName
            endDateRequired = json.endDateRequired ?: false
            endDateTitle = json.endDateTitle
            endDateDefaultDisplayString = json.endDateDefaultDisplayString
            endDateInput = json.endDateInput?.let { DatePickerInputMapper.toDatePickerInput(it) }
            categoryAndTypeName = json.categoryAndTypeName
            categoryAndTypeRequired = json.categoryAndTypeRequired ?: false
            categoryAndTypeTitle = json.categoryAndTypeTitle
            categoryAndTypeDefaultDisplayString = json.categoryAndTypeDefaultDisplayString
            // A missing chooser stays null here; ChooserInputMapper fills in an empty value set
            // only when the chooser exists but lacks one.
            categoryAndTypeInput = json.categoryAndTypeInput?.let { ChooserInputMapper.toChooserInput(it) }
            amountInput = json.amountInput?.let { TextFieldInputMapper.toTextFieldInput(it) }
        }
}
