package com.belsavik.mobilebenefits.view

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A list dialog with one choice: picking a row reports its value and closes the dialog.
 */
class SingleChoiceDialog<T>(
    private val context: Context,
    private val choices: List<ChoiceItem<T>>,
    private val onSelected: (T) -> Unit,
) {
    data class ChoiceItem<T>(val value: T, val label: String)

    private var selectedIndex = -1

    /** Marks the row of value; a value not in the list marks none. */
    fun setSelectedValue(value: T) {
        selectedIndex = choices.indexOfFirst { it.value == value }
    }

    fun show(): AlertDialog = AlertDialog.Builder(context)
        .setSingleChoiceItems(choices.map { it.label }.toTypedArray(), selectedIndex) { dialog, which ->
            dialog.dismiss()
            onSelected(choices[which].value)
        }
        .show()
}
