package com.belsavik.mobilebenefits.investment.ui

import android.content.Context
import android.util.AttributeSet
import com.belsavik.mobilebenefits.investment.model.dto.activity.TransactionType
import com.belsavik.mobilebenefits.ppdbp.R
import com.belsavik.mobilebenefits.view.SingleChoiceDialog

/**
 * Filter button that filters by transaction type (Buy, Sell, etc.).
 * Displays a single-choice dialog with TransactionType options + "All".
 */
class TransactionTypeFilterButton : BrokerageActivityFilterButton<TransactionType> {
    /**
     * Dialog rows follow the enum's declaration order, and every value is offered.
     */
    private val transactionTypes = TransactionType.values()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** Show single-choice dialog for transaction type selection, including "All". */
    override fun showPicker() {
        val choices =
          mutableListOf(SingleChoiceDialog.ChoiceItem<TransactionType?>(null, "All"))
        // The same display string is used for the dialog row and, after a pick, for the button
        // label.
        choices += transactionTypes.map { SingleChoiceDialog.ChoiceItem<TransactionType?>(it, getTypeDisplayName(it)) }

        SingleChoiceDialog(context, choices) { selected ->
            applySelection(selected, selected?.let { getTypeDisplayName(it) })
        }.apply { setSelectedValue(selectedFilter) }.show()
    }

    /** No internal state to reset for simple list filters; required by base class. */
    override fun onReset() {}

    /** Maps a TransactionType to its localized display string. */
    private fun getTypeDisplayName(type: TransactionType): String {
        // This when is an exhaustive expression with no else, so adding a TransactionType value
        // fails to compile until it is mapped here.
        val stringId = when(type) {
            TransactionType.Buy -> R.string.brokerageorderdetails_buytypedisplay
            TransactionType.Sell -> R.string.brokerageorderdetails_selltypedisplay
            TransactionType.Dividend -> R.string.brokerageorderdetails_dividendtypedisplay
            TransactionType.StockSplit -> R.string.brokerageorderdetails_stocksplittypedisplay
            TransactionType.Spinoff -> R.string.brokerageorderdetails_spinofftypedisplay
            TransactionType.CreditAdjustment -> R.string.brokerageorderdetails_creditadjustmenttypedisplay
            TransactionType.InterestAdjustment -> R.string.brokerageorderdetails_interestadjustmenttypedisplay
            TransactionType.MergerOrAcquisition -> R.string.brokerageorderdetails_mergeracquisitionsourcetypedisplay
            TransactionType.StockPrice -> R.string.brokerageorderdetails_stockadjustmenttypedisplay
        }
        // The string is resolved from the current context on each call, so labels follow the
        // configuration at the time the dialog opens.
        return context.getString(stringId)
    }
}
