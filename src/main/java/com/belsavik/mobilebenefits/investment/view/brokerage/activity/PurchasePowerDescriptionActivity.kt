/*
 * Screen that shows the purchase-power description inside a container layout and opens a dialog
 * titled with the purchase-power disclaimer when created.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.os.Bundle
import app.extensions.DialogHelper
import app.protection.ThemeColorizer
import com.belsavik.mobilebenefits.ppdbp.R
import dagger.hilt.android.AndroidEntryPoint
import com.belsavik.mobilebenefits.ppdbp.databinding.BrokerageAllActivitiesBinding
import com.belsavik.mobilebenefits.ppdbp.databinding.PurchasePowerDescriptionBinding
import javax.inject.Inject

@AndroidEntryPoint
class PurchasePowerDescriptionActivity : Hilt_PurchasePowerDescriptionActivity() {

    @Inject
    lateinit var colorManager: ThemeColorizer

    /**
     * Both bindings are lazy without locking because they are only touched from onCreate on the
     * main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { BrokerageAllActivitiesBinding.inflate(layoutInflater) }

    private val content by lazy(LazyThreadSafetyMode.NONE) { PurchasePowerDescriptionBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Runs after super.onCreate, which is where Hilt injects colorManager; calling it earlier
        // would hit an uninitialized lateinit.
        DialogHelper.show(
            this,
            colorManager,
            title = getString(R.string.buyinstrument_purchasepowerdisclaimertitle)
        )
        binding.container.addView(content.root)

    }
}
