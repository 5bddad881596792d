package com.belsavik.mobilebenefits.investment.view.brokerage

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.commit
import app.protection.ThemeColorizer
import com.belsavik.mobilebenefits.Resource
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageAllActivitiesActivity
import com.belsavik.mobilebenefits.investment.view.brokerage.holdings.HoldingsFragment
import com.belsavik.mobilebenefits.investment.view.brokerage.performance.BrokeragePerformanceFragment
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.BrokerageViewModel
import com.belsavik.mobilebenefits.ppdbp.R
import dagger.hilt.android.AndroidEntryPoint
import extensions.setToolbar
import javax.inject.Inject

/**
 * The brokerage overview: when the user has an investment account it shows the account tab with
 * the performance chart, the link to all activities and the holdings; the info tip and the
 * brokerage entry of the add menu follow the overview and the startup bundle.
 */
@AndroidEntryPoint
class BrokerageActivity : Hilt_BrokerageActivity() {
    @Inject lateinit var colorManager: ThemeColorizer
    private val viewModel: BrokerageViewModel by viewModels()
    private var showBwaInAddOptionsMenu = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brokerage)
        setToolbar(this, colorManager, R.string.brokerage_title)
        requireViewById<View>(R.id.button_brokerage_allactivities).setOnClickListener {
            startActivity(Intent(this, BrokerageAllActivitiesActivity::class.java))
        }

        viewModel.state.observe(this) { resource ->
            val status = requireViewById<TextView>(R.id.textview_brokerage_status)
            when (resource) {
                is Resource.Success -> {
                    val state = resource.data ?: return@observe
                    status.visibility = View.GONE
                    val tab = if (state.investmentHasInvestmentAccounts) View.VISIBLE else View.GONE
                    requireViewById<View>(R.id.textview_brokerage_investmenttab).visibility = tab
                    requireViewById<View>(R.id.layout_brokerage_account).visibility = tab
                    requireViewById<View>(R.id.textview_brokerage_infotip).visibility =
                        if (state.investmentHasInfoTip) View.VISIBLE else View.GONE
                    showBwaInAddOptionsMenu = state.showBwaInAddOptionsMenu
                    invalidateOptionsMenu()
                    if (state.investmentHasInvestmentAccounts && supportFragmentManager.findFragmentByTag(TAG_PERFORMANCE) == null) {
                        supportFragmentManager.commit {
                            add(R.id.framelayout_brokerage_performance, BrokeragePerformanceFragment(), TAG_PERFORMANCE)
                            add(R.id.framelayout_brokerage_holdings, HoldingsFragment(), TAG_HOLDINGS)
                        }
                    }
                }
                is Resource.Error -> {
                    status.visibility = View.VISIBLE
                    status.text = getString(R.string.brokerage_error)
                }
                else -> status.visibility = View.GONE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.brokerage_addmenu, menu)
        menu.findItem(R.id.menuitem_brokerage_bwa)?.isVisible = showBwaInAddOptionsMenu
        return true
    }

    companion object {
        const val TAG_PERFORMANCE = "BrokeragePerformanceFragment"
        const val TAG_HOLDINGS = "HoldingsFragment"
    }
}
