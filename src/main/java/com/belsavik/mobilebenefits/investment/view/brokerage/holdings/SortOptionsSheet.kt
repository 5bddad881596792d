/*
 * Shows a bottom sheet that offers the six SortOption choices as rows, each row paired with an
 * indicator image. The init block sets the content view and registers this sheet as the click
 * listener for every row. onClick turns the tapped row into its option, stores it, hands it to the
 * callback and then dismisses the sheet. show redraws the indicators from the stored option, so
 * reopening the same instance marks the last choice.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.holdings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belsavik.mobilebenefits.ppdbp.databinding.SortOptionsBinding

class SortOptionsSheet(context: Context, private val sortingOptionSelection: (SortOption) -> Unit) :
    BottomSheetDialog(context), View.OnClickListener {

    private val binding = SortOptionsBinding.inflate(LayoutInflater.from(context))
    /**
     * Starts as DailyHighToLow before any tap. Only onClick changes it, so the value carries over
     * between show calls on one instance.
     */
    private var selectedOption = SortOption.DailyHighToLow

    init {
        setContentView(binding.root)
        setClickListeners()
    }

    override fun show() {
        // The indicators are updated after the dialog is shown. The binding views already exist
        // because they were inflated when the sheet was constructed.
        super.show()
        showSelectedIndicator()
    }

    private fun hideAllIndicators() {
        binding.imageviewDailyhightolow.visibility = View.GONE
        binding.imageviewDailylowtohigh.visibility = View.GONE
        binding.imageviewName.visibility = View.GONE
        binding.imageviewSymbol.visibility = View.GONE
        binding.imageviewPricehightolow.visibility = View.GONE
        binding.imageviewPricelowtohigh.visibility = View.GONE
    }

    private fun setClickListeners() {
        binding.dailyHighToLowOption.setOnClickListener(this)
        binding.dailyLowToHighOption.setOnClickListener(this)
        binding.nameOption.setOnClickListener(this)
        binding.symbolOption.setOnClickListener(this)
        binding.priceHighToLowOption.setOnClickListener(this)
        binding.priceLowToHighOption.setOnClickListener(this)
    }

    private fun showSelectedIndicator() {
        // Hiding every indicator first leaves exactly one visible: the one for the current option.
        hideAllIndicators()

        when (selectedOption) {
            SortOption.DailyHighToLow -> binding.imageviewDailyhightolow.visibility = View.VISIBLE
            SortOption.DailyLowToHigh -> binding.imageviewDailylowtohigh.visibility = View.VISIBLE
            SortOption.Name -> binding.imageviewName.visibility = View.VISIBLE
            SortOption.Symbol -> binding.imageviewSymbol.visibility = View.VISIBLE
            SortOption.PriceHighToLow -> binding.imageviewPricehightolow.visibility = View.VISIBLE
            SortOption.PriceLowToHigh -> binding.imageviewPricelowtohigh.visibility = View.VISIBLE
        }
    }

    /**
     * The clicked view is matched by equality against each row view. A view that matches no row
     * changes nothing and calls no callback, but the sheet still dismisses.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.dailyHighToLowOption -> {
                selectedOption = SortOption.DailyHighToLow
                sortingOptionSelection(selectedOption)
            }
            binding.dailyLowToHighOption -> {
                selectedOption = SortOption.DailyLowToHigh
                sortingOptionSelection(selectedOption)
            }
            binding.nameOption -> {
                selectedOption = SortOption.Name
                sortingOptionSelection(selectedOption)
            }
            binding.symbolOption -> {
                selectedOption = SortOption.Symbol
                sortingOptionSelection(selectedOption)
            }
            binding.priceHighToLowOption -> {
                selectedOption = SortOption.PriceHighToLow
                sortingOptionSelection(selectedOption)
            }
            binding.priceLowToHighOption -> {
                selectedOption = SortOption.PriceLowToHigh
                sortingOptionSelection(selectedOption)
            }
        }
        // Dismiss runs after the callback, so the caller receives the new option before the sheet
        // closes.
        dismiss()
    }
}
