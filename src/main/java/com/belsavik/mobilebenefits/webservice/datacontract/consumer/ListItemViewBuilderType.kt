/*
 * Enumerates the ways a list item's view is built, including display and input variants.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

enum class ListItemViewBuilderType {
    Unspecified,
    Actions,
    Lines,
    HtmlContent,
    TextFieldInput,
    DatePickerInput,
    ChooserInput,
    ClaimAmountByExpenseInput,
    CheckboxInput,
    AttributedLine,
    CustomText
}
