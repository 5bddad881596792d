/*
 * Shows a fixed list of holdings in a RecyclerView, inflating one HoldingItemBinding per view
 * holder and filling it from the Holding at each adapter position. For each row, bind loads the
 * image and sets the name, symbol, price and signed change percent, colouring the percent by its
 * sign. A tap on a row sends that row's Holding to the click callback. The list is kept exactly as
 * passed in, and the adapter has no method to replace it.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.holdings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding
import com.belsavik.mobilebenefits.ppdbp.R
import com.belsavik.mobilebenefits.ppdbp.databinding.HoldingItemBinding
import extensions.formatPrice
import extensions.loadImage

class HoldingsAdapter(
    private val holdings: List<Holding>,
    private val itemClickListener: (Holding) -> Unit,
) :
    RecyclerView.Adapter<HoldingsAdapter.HoldingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoldingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = HoldingItemBinding.inflate(inflater, parent, false)

        return HoldingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HoldingViewHolder, position: Int) {
        val holding = holdings[position]
        holder.bind(holding)
    }

    override fun getItemCount(): Int {
        return holdings.count()
    }

    inner class HoldingViewHolder(private val binding: HoldingItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(holding: Holding) {
            binding.imageviewHolding.loadImage(
                context = itemView.context,
                imageUrl = holding.imageUrl
            )
            binding.textviewName.text = holding.name
            binding.textviewSymbol.text = holding.symbol

            // A null price sets the text to null, so the price field shows empty.
            binding.textviewPrice.text = holding.price?.formatPrice()

            // When changePercent is null this whole block is skipped, and neither the text nor the
            // colour of the percent field is set.
            holding.changePercent?.let { changePercent ->
                binding.textviewChangePercent.text = changePercent.formatPercent()
                // Only values below zero get the negative colour. Zero counts as positive, which
                // matches the "+" that formatPercent puts before a zero value.
                binding.textviewChangePercent.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        if (changePercent < 0) R.color.brokerageholdings_negativepercent else R.color.brokerageholdings_positivepercent
                    )
                )
            }

            // The listener is set again on every bind, so a recycled row reports the holding it
            // currently shows.
            binding.root.setOnClickListener {
                itemClickListener(holding)
            }
        }
    }
}
