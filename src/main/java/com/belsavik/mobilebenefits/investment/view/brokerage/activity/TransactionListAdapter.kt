/*
 * Feeds paged account transactions into a RecyclerView, creating rows with the shared transaction
 * holder and comparing items by full equality.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import androidx.paging.PagingDataAdapter

class TransactionListAdapter(
    private val transactionClickListener: TransactionViewHolder.OnTransactionClickListener
) : PagingDataAdapter<AccountTransaction, TransactionViewHolder>(TransactionDiffCallback) {
    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val transaction = getItem(position)
        // getItem returns null for a not-yet-loaded placeholder, so binding only happens once an
        // item is present.
        transaction?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        return TransactionViewHolder(parent, transactionClickListener)
    }

    object TransactionDiffCallback : DiffUtil.ItemCallback<AccountTransaction>() {
        /**
         * Identity and content both use equals, so an item whose fields change counts as a removal
         * plus an insertion instead of an in-place update.
         */
        override fun areItemsTheSame(oldItem: AccountTransaction, newItem: AccountTransaction): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: AccountTransaction, newItem: AccountTransaction): Boolean {
            return oldItem == newItem
        }

    }
}
