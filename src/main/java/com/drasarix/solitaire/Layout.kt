/*
 * Holds the game model: the hand, four foundation piles, seven tableaus and one waste pile.
 */
package com.drasarix.solitaire

class Layout(val hand: Hand) {
    val foundations: Array<FoundationPile>
    val tableaus: Array<Tableau>
    val waste: WastePile

    init {
        foundations = Array(4) { FoundationPile() }
        tableaus = Array(7) { Tableau() }
        waste = WastePile()
    }
}
