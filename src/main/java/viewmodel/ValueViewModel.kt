/*
 * Keeps a ValueHolder across configuration changes and pushes new values into it, notifying only
 * on an actual change.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import ja.ValueHolder

class ValueViewModel : ViewModel() {

    private val _holder = ValueHolder()

    public val holder : ValueHolder
        get() = _holder;
    
    fun setValue(value: String) {
        if(holder.getValueField().getValue() != value) {
            holder.getValueField().setValue(value);
            holder.notifyValueChanged();
        }
    }
}
