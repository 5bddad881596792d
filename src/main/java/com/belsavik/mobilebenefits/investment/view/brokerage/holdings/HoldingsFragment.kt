package com.belsavik.mobilebenefits.investment.view.brokerage.holdings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belsavik.mobilebenefits.Logger2
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsActivity
import com.belsavik.mobilebenefits.ppdbp.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import repository.BrokerageRepository

/**
 * The user's holdings from the brokerage overview, sorted with the sort sheet; a holding opens
 * its instrument details.
 */
@AndroidEntryPoint
class HoldingsFragment : Hilt_HoldingsFragment(R.layout.fragment_holdings) {
    @Inject lateinit var brokerageRepository: BrokerageRepository

    private var holdings: List<Holding> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.requireViewById<RecyclerView>(R.id.recyclerview_holdings)
        list.layoutManager = LinearLayoutManager(requireContext())
        val sheet = SortOptionsSheet(requireContext()) { option -> show(list, sort(holdings, option)) }
        view.requireViewById<View>(R.id.button_holdings_sort).setOnClickListener { sheet.show() }

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                holdings = sort(brokerageRepository.getBrokerageAccountOverview().holdings().orEmpty(), SortOption.DailyHighToLow)
                show(list, holdings)
            } catch (e: Exception) {
                Logger2.logError(HoldingsFragment::class.simpleName, e.message ?: "")
                view.requireViewById<TextView>(R.id.textview_holdings_status).apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.brokerage_error)
                }
            }
        }
    }

    private fun show(list: RecyclerView, sorted: List<Holding>) {
        holdings = sorted
        list.adapter = HoldingsAdapter(sorted) { holding ->
            startActivity(InstrumentDetailsActivity.intent(requireContext(), holding))
        }
    }

    private fun sort(holdings: List<Holding>, option: SortOption): List<Holding> = when (option) {
        SortOption.DailyHighToLow -> holdings.sortedByDescending { it.changePercent ?: Double.NEGATIVE_INFINITY }
        SortOption.DailyLowToHigh -> holdings.sortedBy { it.changePercent ?: Double.POSITIVE_INFINITY }
        SortOption.Name -> holdings.sortedBy { it.name.orEmpty() }
        SortOption.Symbol -> holdings.sortedBy { it.symbol.orEmpty() }
        SortOption.PriceHighToLow -> holdings.sortedByDescending { it.price ?: Double.NEGATIVE_INFINITY }
        SortOption.PriceLowToHigh -> holdings.sortedBy { it.price ?: Double.POSITIVE_INFINITY }
    }
}
