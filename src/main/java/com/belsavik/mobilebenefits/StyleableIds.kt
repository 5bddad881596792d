package com.belsavik.mobilebenefits

import com.belsavik.mobilebenefits.ppdbp.R

/**
 * The attribute sets of the app's own views, as the R.styleable arrays would give them.
 */
object StyleableIds {
    /** DateFilterButton: index 0 is its label (dateFilterLabel). */
    @JvmField
    val DateFilterButton: IntArray = R.styleable.DateFilterButton
}
