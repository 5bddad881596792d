/*
 * Forwards card operations to a CardRepository and reports each outcome to a CardStateListener,
 * passing the presenter itself and, on failure, a DisplayError. Every operation catches any
 * Exception, logs its message and notifies the listener instead of rethrowing. isEnabled and
 * addCard both end in checkEnabled, which writes the enabled flag and returns whether that write
 * succeeded.
 */
package com.pelvinex.mobileEnablement.displayCard.device

import com.pelvinex.mobileEnablement.displayCard.contract.CardManager2
import com.pelvinex.mobileEnablement.displayCard.contract.CardRepository
import com.pelvinex.mobileEnablement.displayCard.contract.CardStateListener
import com.pelvinex.mobileEnablement.displayCard.contract.DisplayError
import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken
import com.pelvinex.mobileEnablement.service.utils.NetworkFailureException2
import com.pelvinex.mobileFoundation.dataProvider.Logger

/**
 * Presenter Class for Display Card
 */
internal class DisplayCardPresenter(
    private val repository: CardRepository, private val listener: CardStateListener
) : CardManager2 {
    /**
     * Writes false instead of reading a stored flag, so the result only says whether that write
     * succeeded.
     */
    override suspend fun isEnabled(): Boolean {
        return checkEnabled(false)
    }

    override suspend fun removeCard(token: String, id: String) {
        try {
            repository.saveCard(token, id)
            getListener().onCardRemoved(this)
        } catch (e: Exception) {
            Logger.log(e.message ?: "")
            getListener().onCardRemoved(this, toDisplayError(e))
        }
    }

    override suspend fun addCard(
        token: String,
        id: String,
        reference: String,
        nickName: String,
        idCardArtPath: String,
        status: Boolean
    ) {
        try {
            // If updateCard throws, checkEnabled is skipped, and checkEnabled catches its own
            // failures, so they never reach this catch.
            repository.updateCard(token, id, reference, nickName, idCardArtPath)
            // The enabled flag passed on is the inverse of the given status
            checkEnabled(!status)
        } catch (e: Exception) {
            Logger.log(e.message ?: "")
            getListener().onCardAdded(this, toDisplayError(e))
        }
    }

    override suspend fun loadCards() {
        try {
            repository.refresh()
            getListener().onCardAdded(this)
        } catch (e: Exception) {
            Logger.log(e.message ?: "")
            getListener().onCardUpdated(this, toDisplayError(e))
        }
    }

    override fun setListener(token: ExpiringToken?) {
        // The token, possibly null, goes straight to the repository, and the listener given to the
        // constructor is left unchanged.
        return repository.setCallback(token)
    }

    fun getListener() = listener

    private fun toDisplayError(e: Exception): DisplayError {
        // Network failures map their carried error through fromFailure, and any other exception
        // becomes a MessageError holding its message, or empty text when that message is null.
        return if (e is NetworkFailureException2) {
            DisplayError.fromFailure(e.error)
        } else DisplayError.MessageError(e.message ?: "")
    }

    private suspend fun checkEnabled(isEnable: Boolean): Boolean {
        return try {
            repository.setEnabled(isEnable)
            getListener().onCardUpdated(this@DisplayCardPresenter)
            true
        } catch (ex: Exception) {
            Logger.log(ex.message ?: "")
            getListener().onCardAdded(this@DisplayCardPresenter, toDisplayError(ex))
            false
        }
    }
}
