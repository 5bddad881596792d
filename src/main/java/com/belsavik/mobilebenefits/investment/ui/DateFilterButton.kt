package com.belsavik.mobilebenefits.investment.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.belsavik.mobilebenefits.StyleableIds
import app.extensions.format
import app.extensions.fromEpochMillis
import app.extensions.showDatePicker

/**
 * Filter button that displays a date picker and filters by the picked date.
 * Labeled e.g. "Date 07/10/2024".
 */
class DateFilterButton :
  BrokerageActivityFilterButton<Long> {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The styleable is read at index 0; if the attribute is absent, the label falls back to an
        // empty string.
        val typedArray =
          context.theme.obtainStyledAttributes(attrs, StyleableIds.DateFilterButton, 0, 0)
        labelText = typedArray.getString(0) ?: ""
        // The TypedArray must be recycled once its values are read.
        typedArray.recycle()
    }

    private val labelText: String

    /** Holds date-picker constraints and current selection for this filter. */
    data class DateConstraints(
      var selectedDate: Long? = null,
      var startConstraint: Long? = null,
      var endConstraint: Long? = null,
    )

    private var constraints = DateConstraints()

    /** Callback when the user selects a date. Threads into the shared base logic. */
    private fun onDateSelected(dateMillis: Long) {
        val formattedDate =
          fromEpochMillis(dateMillis)?.format("MM/dd/yyyy")
        /**
         * Kept so that reopening the picker starts on the last chosen date.
         */
        constraints.selectedDate = dateMillis
        /**
         * The label is labelText, a space, then the date as MM/dd/yyyy.
         */
        applySelection(dateMillis, "$labelText $formattedDate")
    }

    /** Launches the date picker UI (with optional start/end constraints). */
    override fun showPicker() {
        (context as? AppCompatActivity)?.let {
            // If the context is not an AppCompatActivity, a tap does nothing and no picker is
            // shown.
            it.showDatePicker(
              selection = constraints.selectedDate,
              startConstraint = constraints.startConstraint,
              endConstraint = constraints.endConstraint,
              callback = MaterialPickerOnPositiveButtonClickListener<Long> { t -> onDateSelected(t) }
            )
        }
    }

    /** Resets internal date picker state (used when clearing filter). */
    override fun onReset() {
        // This replaces the whole object, so start and end constraints are dropped too; call
        // setConstraints again after clearSelection.
        constraints = DateConstraints()
    }

    /** Optional API to set start/end date-picker constraints. */
    fun setConstraints(startConstraint: Long? = null, endConstraint: Long? = null) {
        // Null arguments leave the existing bound unchanged, so this call cannot remove a bound.
        startConstraint?.let { constraints.startConstraint = it }
        endConstraint?.let { constraints.endConstraint = it }
    }
}
