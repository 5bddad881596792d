/*
 * Abstract AndroidViewModel base that gives subclasses a Boolean LiveData flag, a Void
 * SingleEventLiveData for events and an enabled switch that starts false; subclasses must
 * implement initialize.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.pelvinex.mobileEnablement.pushProvisioning.events.SingleEventLiveData

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val stateFlag: MutableLiveData<Boolean> = MutableLiveData()
    val events: SingleEventLiveData<Void> = SingleEventLiveData<Void>()
    protected var enabled = false

    abstract fun initialize()

    /**
     * Empty by default, so only subclasses that handle activity results override it; result is
     * false when callers omit it.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, result: Boolean = false) {
    }

    open fun dispose() {
    }
}
