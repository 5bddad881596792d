package com.belsavik.mobilebenefits.investment.view.instrumentdetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.protection.ThemeColorizer
import com.belsavik.mobilebenefits.Logger2
import com.belsavik.mobilebenefits.Resource
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.PurchasePowerDescriptionActivity
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.historychart.InstrumentDetailsHistoryChartFragment
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BuyViewModel
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BuyViewModel.PurchaseState
import com.belsavik.mobilebenefits.ppdbp.R
import com.squareup.moshi.Moshi
import dagger.hilt.android.AndroidEntryPoint
import extensions.formatPrice
import extensions.setToolbar
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import repository.InstrumentDetailsRepository

/**
 * One instrument the user holds: its price history chart and the buy form (purchasing power,
 * amount, review against the server's checks, then the order).
 */
@AndroidEntryPoint
class InstrumentDetailsActivity : Hilt_InstrumentDetailsActivity(), InstrumentDetailsDataHost {
    @Inject lateinit var colorManager: ThemeColorizer
    @Inject lateinit var instrumentDetailsRepository: InstrumentDetailsRepository

    private val buyViewModel: BuyViewModel by viewModels()
    private val detail = MutableStateFlow<InstrumentDetail?>(null)

    override val holding: Holding? by lazy(LazyThreadSafetyMode.NONE) {
        intent.getStringExtra(EXTRA_HOLDING)?.let { holdingAdapter.fromJson(it) }
    }
    override val instrumentDetailFlow: StateFlow<InstrumentDetail?> = detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instrumentdetails)
        setToolbar(this, colorManager, R.string.instrumentdetails_title)
        val symbol = holding?.symbol ?: return finish()
        supportActionBar?.title = symbol
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.framelayout_instrumentdetails_chart, InstrumentDetailsHistoryChartFragment())
            }
        }
        lifecycleScope.launch {
            try {
                detail.value = instrumentDetailsRepository.getInstrumentDetail(symbol)
            } catch (e: Exception) {
                Logger2.logError(InstrumentDetailsActivity::class.simpleName, e.message ?: "")
            }
        }
        setUpBuy(symbol)
    }

    private fun setUpBuy(symbol: String) {
        val power = requireViewById<TextView>(R.id.textview_buy_purchasingpower)
        val amount = requireViewById<EditText>(R.id.edittext_buy_amount)
        val message = requireViewById<TextView>(R.id.textview_buy_message)
        val confirm = requireViewById<Button>(R.id.button_buy_confirm)
        requireViewById<View>(R.id.textview_buy_whatispurchasingpower).setOnClickListener {
            startActivity(Intent(this, PurchasePowerDescriptionActivity::class.java))
        }
        requireViewById<View>(R.id.button_buy_review).setOnClickListener {
            val cash = amount.text.toString().toDoubleOrNull() ?: return@setOnClickListener
            buyViewModel.resetState()
            val price = detail.value?.price ?: holding?.price
            buyViewModel.validateBuyInstrument(cash, if (price != null && price > 0) cash / price else 0.0)
        }
        confirm.setOnClickListener {
            (buyViewModel.state.value as? PurchaseState.FinalizePurchase)?.let { buyViewModel.buyInstrument(it.requestedAmount) }
        }

        buyViewModel.purchasingPower.observe(this) { resource ->
            if (resource is Resource.Success) {
                power.text = getString(R.string.buyinstrument_purchasingpower, resource.data?.purchasingPower?.formatPrice())
            }
        }
        buyViewModel.loadPurchasingPower(symbol)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                buyViewModel.state.collect { state ->
                    confirm.visibility = if (state is PurchaseState.FinalizePurchase) View.VISIBLE else View.GONE
                    val text = when (state) {
                        is PurchaseState.FinalizePurchase -> {
                            confirm.text = getString(R.string.buyinstrument_confirm, state.instrumentSymbol, state.requestedAmount.formatPrice())
                            null
                        }
                        is PurchaseState.Failure.ApiError -> state.exception.message
                        PurchaseState.PurchaseSuccess -> {
                            buyViewModel.loadPurchasingPower(symbol)
                            getString(R.string.buyinstrument_success)
                        }
                        PurchaseState.PurchaseError -> getString(R.string.buyinstrument_error)
                        PurchaseState.UserInput -> null
                    }
                    message.text = text.orEmpty()
                    message.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }
        }
    }

    companion object {
        private const val EXTRA_HOLDING = "extras:holding"
        private val holdingAdapter = Moshi.Builder().build().adapter(Holding::class.java)

        fun intent(context: Context, holding: Holding): Intent =
            Intent(context, InstrumentDetailsActivity::class.java).putExtra(EXTRA_HOLDING, holdingAdapter.toJson(holding))
    }
}
