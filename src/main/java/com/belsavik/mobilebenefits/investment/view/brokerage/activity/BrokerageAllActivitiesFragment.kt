package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b9.ActivitiesDateRange
import com.belsavik.mobilebenefits.Resource
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.ui.DateFilterButton
import com.belsavik.mobilebenefits.investment.ui.StatusFilterButton
import com.belsavik.mobilebenefits.investment.ui.TransactionTypeFilterButton
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BrokerageActivitiesViewModel
import com.belsavik.mobilebenefits.ppdbp.R

/**
 * The list of all brokerage activities, paged by date window, with the status, type and date
 * filters. Shares the activity's view model, which reloads the pages when a filter changes.
 */
class BrokerageAllActivitiesFragment : Fragment(R.layout.fragment_brokerageallactivities),
    TransactionViewHolder.OnTransactionClickListener {

    private val viewModel: BrokerageActivitiesViewModel by activityViewModels()

    val adapter = TransactionListAdapter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.requireViewById<RecyclerView>(R.id.recyclerview_brokerageallactivities)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter

        val status = view.requireViewById<StatusFilterButton>(R.id.button_brokerageallactivities_status)
        val type = view.requireViewById<TransactionTypeFilterButton>(R.id.button_brokerageallactivities_type)
        val date = view.requireViewById<DateFilterButton>(R.id.button_brokerageallactivities_date)
        status.setOnFilterSelectedListener { viewModel.filterByStatus(it) }
        type.setOnFilterSelectedListener { viewModel.filterByType(it) }
        date.setOnFilterSelectedListener { viewModel.filterByPeriod(it?.let { from -> ActivitiesDateRange(from = from) }) }
        view.requireViewById<View>(R.id.button_brokerageallactivities_reset).setOnClickListener {
            status.clearSelection()
            type.clearSelection()
            date.clearSelection()
            viewModel.resetFilters()
        }

        val empty = view.requireViewById<TextView>(R.id.textview_brokerageallactivities_empty)
        adapter.addLoadStateListener { states ->
            val done = states.refresh is LoadState.NotLoading && states.append.endOfPaginationReached
            empty.visibility = if (done && adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
        viewModel.pagingData.observe(viewLifecycleOwner) { resource ->
            if (resource is Resource.Success) resource.data?.let { adapter.submitData(viewLifecycleOwner.lifecycle, it) }
        }
    }

    override fun onTransactionClick(transaction: AccountTransaction) {
    }
}
