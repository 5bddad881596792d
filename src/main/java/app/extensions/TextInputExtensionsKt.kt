/*
 * Adapt TextInputEditText callbacks to lambdas: one for the text after each change, one for a
 * chosen IME action.
 */
package app.extensions

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText

fun TextInputEditText.addAfterTextChangedListener(f: (Editable?) -> Unit) {
    // The other two TextWatcher callbacks stay empty, so only the after-change hook reaches f.
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            f(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Do nothing
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Do nothing
        }
    })
}

fun TextInputEditText.setOnEditorDoneAction(expectedAction: Int, func: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (expectedAction == actionId) {
            func()
            // True consumes the event. False lets other action ids fall through to default
            // handling.
            true
        } else {
            false
        }
    }
}
