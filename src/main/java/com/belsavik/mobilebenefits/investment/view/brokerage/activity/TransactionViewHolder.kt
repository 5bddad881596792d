/*
 * Renders one account transaction row with a status background, title, subtitle and a short date,
 * and forwards taps on the row to a listener.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.extensions.isCurrentYear
import app.extensions.parseCalendar
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.ppdbp.databinding.BrokerageActivityItemBinding
import java.text.SimpleDateFormat
import java.util.Locale

class TransactionViewHolder(
    parent: ViewGroup,
    private val transactionClickListener: OnTransactionClickListener
) : RecyclerView.ViewHolder(
    BrokerageActivityItemBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ).root
) {

    private val binding = BrokerageActivityItemBinding.bind(itemView)

    /**
     * Omits the year for dates in the current year, uses US English month names, and returns null
     * for a null or unparseable timestamp.
     */
    private fun String?.formatDate(): String? {
        this ?: return null
        val calendar = this.parseCalendar("yyyy-MM-dd'T'HH:mm:ss") ?: return null
        val dateFormat = if (isCurrentYear(calendar)) "MMM dd" else "MMM dd, yyyy"
        return SimpleDateFormat(dateFormat, Locale.US).format(calendar.time)
    }

    fun bind(transaction: AccountTransaction) {
        transaction.status?.backgroundRes?.let {
            binding.statusIndicator.setBackgroundResource(it)
        }

        binding.titleText.text = transaction.title
        binding.subtitleText.text = transaction.subtitle
        binding.dateText.text = transaction.date.formatDate()

        // The listener is set on each bind, so a recycled row reports the transaction it currently
        // shows rather than one it showed earlier.
        binding.root.setOnClickListener {
            transactionClickListener.onTransactionClick(transaction)
        }
    }

    /**
     * Both adapters hand one instance to every holder they create.
     */
    interface OnTransactionClickListener {
        fun onTransactionClick(transaction: AccountTransaction)
    }
}
