/*
 * Shows a fixed list of account transactions without paging, reusing the same row holder and click
 * listener as the paged list adapter.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction

class TransactionAdapter(
    private val transactions: List<AccountTransaction>,
    private val transactionClickListener: TransactionViewHolder.OnTransactionClickListener
) : RecyclerView.Adapter<TransactionViewHolder>() {
    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        holder.bind(transactions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        // Every row gets the same listener, and the holder reports which transaction was tapped.
        return TransactionViewHolder(parent, transactionClickListener)
    }

    override fun getItemCount(): Int {
        return transactions.size
    }
}
