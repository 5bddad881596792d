/*
 * Caps how many characters a SearchView's query field accepts.
 */
package app.extensions

import android.text.InputFilter
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import com.belsavik.mobilebenefits.ppdbp.R

fun SearchView.setMaxLength(length: Int) {
    // Throws if the internal query text view is not found.
    val editText: EditText = this.findViewById(R.id.search_src_text)!!
    // This replaces any filters already on the field.
    editText.filters = arrayOf(InputFilter.LengthFilter(length))
}
