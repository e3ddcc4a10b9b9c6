/*
 * Holds a suit and rank and checks the two stacking rules for a card that would follow this one.
 */
package com.drasarix.solitaire.card

class Card(
    val suit: Suit,
    val rank: Rank,
) {
    override fun toString(): String {
        return "" + suit + rank
    }

    fun canFan(next: Card): Boolean {
        return rank.value == next.rank.value + 1 && suit.isRed != next.suit.isRed
    }

    fun canPile(next: Card): Boolean {
        // Next must be the same suit and exactly one rank higher.
        return suit == next.suit && rank.value + 1 == next.rank.value
    }
}
