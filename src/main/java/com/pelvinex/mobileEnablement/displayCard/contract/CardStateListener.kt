/*
 * Receives card add, update and remove events, each also with a DisplayError variant; two of the
 * six overloads have empty default bodies.
 */
package com.pelvinex.mobileEnablement.displayCard.contract

interface CardStateListener {
    fun onCardAdded(card: CardManager2) {}
    fun onCardUpdated(card: CardManager2)
    fun onCardAdded(card: CardManager2, error: DisplayError)
    fun onCardUpdated(card: CardManager2, error: DisplayError)
    fun onCardRemoved(card: CardManager2)
    fun onCardRemoved(card: CardManager2, error: DisplayError) {}
}
