package com.belsavik.mobilebenefits.investment.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ppdbp.R

/**
 * Abstract base for brokerage activity filter buttons.
 * Handles selection state (All vs filtered), styling (colors/icons/strokes),
 * and resetting the selection.
 */
abstract class BrokerageActivityFilterButton<T> : MaterialButton {
    constructor(context: Context) : this(context, null)
    /**
     * super(context, attrs) applies the XML attributes before the property initializers below run,
     * so defaultText captures the layout-declared text and later changes to text never alter it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnClickListener { handleClick(it) }
    }

    /** Text shown when no filter is applied. */
    private val defaultText: CharSequence = text

    /** Currently selected filter value (null => All). */
    protected var selectedFilter: T? = null

    /** Subclasses implement to show appropriate picker UI (date/status). */
    protected abstract fun showPicker()

    /** Subclasses implement to reset internal picker state/constraints. */
    protected abstract fun onReset()

    /** Click entry used when this button is tapped. */
    private fun handleClick(view: View) {
        showPicker()
    }

    /**
     * Set the "no filter" visual state: default text + neutral colors.
     * No callback is triggered.
     */
    private fun applyNoFilterStyle() {
        text = defaultText
        setIconTintResource(R.color.brokerageallactivity_nofilterselected)
        this.setTextColor(context.getColor(R.color.brokerageallactivity_nofilterselected))
        setStrokeColorResource(R.color.brokerageallactivity_nofilterselected)
        this.backgroundTintList =
          ColorStateList.valueOf(resources.getColor(R.color.white, null))
    }

    /** Set the "filter selected" visual state: accent colors and dynamic text. */
    private fun setFilterSelected(text: String) {
        this.text = text
        setIconTintResource(R.color.brokerageallactivity_filterselecteddark)
        this.setTextColor(context.getColor(R.color.brokerageallactivity_filterselecteddark))
        setStrokeColorResource(R.color.brokerageallactivity_filterselecteddark)
        this.backgroundTintList =
          ColorStateList.valueOf(
            resources.getColor(
              R.color.brokerageallactivity_filterselectedlight,
              null
            )
          )
    }

    /**
     * Clear any active selection and reset styling + internal state.
     * Also calls [onReset] so subclasses can reset their picker state.
     */
    fun clearSelection() {
        // Unlike applySelection, this never invokes filterListener, so callers must refresh their
        // own data after clearing.
        selectedFilter = null
        applyNoFilterStyle()
        onReset()
    }

    /**
     * Internal helper to apply a selection; the listener is always invoked first:
     * - null => clear (All)
     * - non-null => apply filter styling
     */
    protected fun applySelection(value: T?, label: String?) {
        // The listener runs before selectedFilter and the styling change, and on every pick, even
        // when the value equals the current selection.
        filterListener?.invoke(value)

        selectedFilter = value
        // A non-null value with a null label still shows filter styling, with empty text.
        if (value == null) applyNoFilterStyle() else setFilterSelected(label ?: "")
    }

    /** External listener for selection changes; invoked with `null` for "All". */
    private var filterListener: ((T?) -> Unit)? = null

    /** Register a callback that receives the newly selected value (or null for "All"). */
    fun setOnFilterSelectedListener(listener: (T?) -> Unit) {
        // Only one listener is kept; registering again replaces the previous one.
        filterListener = listener
    }
}
