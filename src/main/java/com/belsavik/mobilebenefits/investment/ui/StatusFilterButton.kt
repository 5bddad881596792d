package com.belsavik.mobilebenefits.investment.ui

import android.content.Context
import android.util.AttributeSet
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus
import com.belsavik.mobilebenefits.view.SingleChoiceDialog

/**
 * Filter button that filters by order status.
 * Displays a single-choice dialog with OrderStatus options, and a "All" option.
 */
class StatusFilterButton : BrokerageActivityFilterButton<OrderStatus> {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** Statuses exposed in the dialog (all except Unknown and Filled). */
    private val statuses = OrderStatus.values().filter { it != OrderStatus.Unknown && it != OrderStatus.Filled }

    /** Show single-choice dialog for status selection, including "All". */
    override fun showPicker() {
        // The "All" entry comes first and maps to null, which clears the filter through
        // applySelection.
        val choices = mutableListOf(SingleChoiceDialog.ChoiceItem<OrderStatus?>(null, "All"))
        // Both the dialog rows and the button label use the raw enum name.
        choices += statuses.map { SingleChoiceDialog.ChoiceItem<OrderStatus?>(it, it.name) }

        // Preselects the current filter; a null selectedFilter highlights "All".
        SingleChoiceDialog(context, choices) { selected ->
            applySelection(selected, selected?.name)
        }.apply { setSelectedValue(selectedFilter) }.show()
    }

    /** No internal state to reset for statuses; required by base class. */
    override fun onReset() {
    }
}
