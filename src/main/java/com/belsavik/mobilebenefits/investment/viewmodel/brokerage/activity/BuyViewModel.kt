/*
 * Drives a cash-amount purchase of one instrument. loadPurchasingPower records the symbol and
 * fetches purchasing power into LiveData, validateBuyInstrument has the activity repository check
 * the request, and buyInstrument submits it. Outcomes move through the PurchaseState StateFlow:
 * from UserInput to FinalizePurchase or a Failure after validation, and to PurchaseSuccess or
 * PurchaseError after buying. Each repository call runs in viewModelScope, catches every Throwable
 * and logs its message. The symbol stored during loading is shared state that the later calls
 * read, so loading comes first.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.belsavik.mobilebenefits.Logger2
import com.belsavik.mobilebenefits.Resource
import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyInstrumentRequest
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentPurchasePower
import com.belsavik.mobilebenefits.investment.repository.ActivityRepository
import com.belsavik.mobilebenefits.investment.repository.InstrumentRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class BuyViewModel @Inject constructor(
    private val instrumentRepo: InstrumentRepository,
    private val activityRepo: ActivityRepository,
) : ViewModel() {

    /**
     * Set only by loadPurchasingPower and cleared by clear; validate and buy read it with !!, so
     * loadPurchasingPower must run before them.
     */
    private var selectedSymbol: String? = null

    /**
     * Starts at UserInput; resetState and clear both return it there.
     */
    private val _state = MutableStateFlow<PurchaseState>(PurchaseState.UserInput)
    val state: StateFlow<PurchaseState> = _state.asStateFlow()

    /**
     * Holds no value until loadPurchasingPower or clear sets it to Loading.
     */
    private val _purchasingPower = MutableLiveData<Resource<InstrumentPurchasePower>>()
    val purchasingPower: LiveData<Resource<InstrumentPurchasePower>> = _purchasingPower

    /**
     * Resets the purchase state, the purchasing power and the symbol together; purchasing power
     * goes back to Loading rather than empty.
     */
    fun clear() {
        _state.value = PurchaseState.UserInput
        _purchasingPower.value = Resource.Loading()
        selectedSymbol = null
    }

    /**
     * Does not validate first; the state changes only once the repository call returns or throws.
     */
    fun buyInstrument(amountCash: Double) {
        viewModelScope.launch {
            try {
                activityRepo.buyInstrument(
                    request = BuyInstrumentRequest(
                        symbol = selectedSymbol!!,
                        amountCash = amountCash
                    )
                )
                _state.value = PurchaseState.PurchaseSuccess
            } catch (e: Throwable) {
                _state.value = PurchaseState.PurchaseError
                // e.message can be null, so an empty string is logged in that case.
                Logger2.logError(CoroutineScope::class.simpleName, e.message ?: "")

            }
        }
    }

    fun loadPurchasingPower(symbol: String) {
        selectedSymbol = symbol
        // Loading is published right away, before the coroutine starts the fetch.
        _purchasingPower.value = Resource.Loading()
        viewModelScope.launch {
            try {
                val result = instrumentRepo.getPurchasingPower(symbol)
                _purchasingPower.value = Resource.Success(result)
            } catch (e: Throwable) {
                _purchasingPower.value = Resource.Error(e)
                Logger2.logError(CoroutineScope::class.simpleName, e.message ?: "")
            }
        }
    }

    fun resetState() {
        _state.value = PurchaseState.UserInput
    }

    /**
     * estimatedShares is only passed through into FinalizePurchase; nothing here computes it.
     */
    fun validateBuyInstrument(amountCash: Double, estimatedShares: Double) {
        viewModelScope.launch {
            // Uses whatever purchasing power was last loaded; data is null while Loading or after
            // an Error, so sharePrice falls back to 0.0.
            val power = _purchasingPower.value?.data
            val sharePrice: Double = power?.purchasingPower ?: 0.0
            try {
                // For example, a valid result for 50.0 gives FinalizePurchase carrying 50.0, while
                // an invalid one with errors ["a","b"] gives one ApiError whose message is "a\nb".
                val result = activityRepo.validateBuyInstrument(
                    request = BuyInstrumentRequest(
                        symbol = selectedSymbol!!,
                        amountCash = amountCash,
                    )
                )
                // If the response is valid then go to confirmation
                // otherwise show the error info
                _state.value = when (result.isValid) {
                    true -> PurchaseState.FinalizePurchase(
                        instrumentSymbol = selectedSymbol.orEmpty(),
                        requestedAmount = amountCash,
                        estimatedShares = estimatedShares,
                        sharePrice = sharePrice,
                    )

                    else -> mapErrors(result.validationErrors)
                }

            } catch (e: Throwable) {
                // A thrown exception and an invalid result both end as Failure.ApiError, so the
                // two share one state type.
                _state.value = PurchaseState.Failure.ApiError(e)
                Logger2.logError(CoroutineScope::class.simpleName, e.message ?: "")
            }
        }
    }

    /**
     * An empty error list yields an ApiError with an empty message.
     */
    private fun mapErrors(errors: List<String>): PurchaseState.Failure {
        // The individual errors are not mapped; a generic API error is returned
        return PurchaseState.Failure.ApiError(Throwable(errors.joinToString("\n")))
    }

    /**
     * PurchaseError comes only from buyInstrument, and Failure only from validateBuyInstrument.
     */
    sealed interface PurchaseState {
        data object UserInput : PurchaseState

        data class FinalizePurchase(
            val instrumentSymbol: String,
            val requestedAmount: Double,
            val estimatedShares: Double,
            val sharePrice: Double
        ) : PurchaseState

        data object PurchaseSuccess : PurchaseState
        data object PurchaseError : PurchaseState

        sealed interface Failure : PurchaseState {
            /**
             * Wraps either the caught exception or a Throwable built from the joined validation
             * messages.
             */
            data class ApiError(val exception: Throwable) : Failure
        }
    }
}
