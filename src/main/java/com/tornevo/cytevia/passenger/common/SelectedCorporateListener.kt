/*
 * Callback for choosing a corporation row, with its item and position.
 */
package com.tornevo.cytevia.passenger.common

/**
 * Told when a corporation row is chosen.
 */
interface SelectedCorporateListener<T> {
    fun showSelectCorporate(item: T, position: Int)
}
