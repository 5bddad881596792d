/*
 * Shows a fixed list of order transactions in a RecyclerView, one row per entry with its title and
 * a Central-time formatted date.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderTransaction
import com.belsavik.mobilebenefits.ppdbp.databinding.OrderTransactionItemBinding

/**
 * The list is never replaced, so new data needs a new adapter.
 */
class OrderTransactionAdapter(
    private val transactions: List<OrderTransaction>
) : RecyclerView.Adapter<OrderTransactionAdapter.OrderTransactionViewHolder>() {
    override fun onBindViewHolder(holder: OrderTransactionViewHolder, position: Int) {
        holder.bind(transactions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderTransactionViewHolder {
        return OrderTransactionViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    class OrderTransactionViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        OrderTransactionItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).root
    ) {
        /**
         * Rebinds the inflated row view to get typed access to its children, since the inflate
         * result isn't kept.
         */
        private val binding = OrderTransactionItemBinding.bind(itemView)

        fun bind(transaction: OrderTransaction) {
            binding.titleText.text = transaction.title
            // Uses the shared top-level format, which gives null for a null date and so leaves the
            // text empty.
            binding.dateText.text = transaction.date.let(::format)
        }
    }
}
