/*
 * Loads the brokerage account overview once, when the view model is created, and exposes the
 * outcome as a LiveData Resource of BrokerageState. The init block publishes Loading and then
 * fetches the overview in viewModelScope. A successful fetch is combined with the post-login
 * startup bundle through setOverview, and a failed fetch or a missing bundle publishes Error. All
 * state changes go through the three private setters, which assign mutableState.value directly.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.brokerage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountOverview
import repository.BrokerageRepository
import kotlinx.coroutines.launch
import com.belsavik.mobilebenefits.Resource
import p9.BrokerageState
import z9.PostLoginStartupBundleProvider
import startup.StartupBundle

@HiltViewModel
class BrokerageViewModel @Inject constructor(
    brokerageRepository: BrokerageRepository,
    postLoginStartupBundleProvider: PostLoginStartupBundleProvider,
): ViewModel() {

    private val mutableState = MutableLiveData<Resource<BrokerageState>>()
    val state: LiveData<Resource<BrokerageState>> = mutableState

    init {
        setLoading()

        viewModelScope.launch {
            // Only the repository call is wrapped, so a failed fetch reaches the exceptionOrNull
            // branch below; at most one of onSuccess and that branch runs for a given result.
            val result = runCatching { brokerageRepository.getBrokerageAccountOverview() }
            result.onSuccess { fullAccount ->
                val startupBundle = postLoginStartupBundleProvider.getStartupBundle()
                if (startupBundle != null) {
                    setOverview(startupBundle, fullAccount)
                } else {
                    setError(Throwable("The startup bundle was null"))
                }
            }
            result.exceptionOrNull()?.let { setError(it) }
        }
    }

    private fun setError(error: Throwable) {
        mutableState.value = Resource.Error(error)
    }

    private fun setLoading() {
        mutableState.value = Resource.Loading()
    }

    private fun setOverview(
        startupBundle: StartupBundle,
        fullAccount: BrokerageAccountOverview,
    ) {
        val accounts = fullAccount.accounts()
        // A null accounts list and an empty one both give false; only a non-empty list sets the
        // flag.
        val showInvestmentAccountTab = accounts?.isEmpty() == false

        val details = BrokerageState(
            investmentHasInvestmentAccounts = showInvestmentAccountTab,
            investmentHasInfoTip = fullAccount.hasInfoTip(),
            showBwaInAddOptionsMenu = startupBundle.showBwaInAddOptionsMenu(),
        )
        mutableState.value = Resource.Success(details)
    }
}
