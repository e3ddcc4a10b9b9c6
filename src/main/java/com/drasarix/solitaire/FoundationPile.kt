/*
 * Stacks cards on a foundation. An empty pile takes only an ace, and after that each card must
 * pass the top card's canPile check. removeLast throws on an empty pile.
 */
package com.drasarix.solitaire

import com.drasarix.solitaire.card.Card
import com.drasarix.solitaire.card.Rank

import java.util.ArrayList

class FoundationPile {
    val cards: ArrayList<Card> = ArrayList()
    val size: Int
        get() = cards.size

    fun canAdd(card: Card): Boolean {
        return if (cards.isEmpty()) {
            card.rank == Rank.ace
        } else {
            cards[cards.size - 1].canPile(card)
        }
    }

    fun add(card: Card) {
        assert(canAdd(card))
        cards.add(card)
    }

    fun removeLast(): Card {
        return cards.removeAt(size - 1)
    }
}
