/*
 * Builds a deck with every rank for each suit, in enum order, and shuffles it in place with a
 * Fisher–Yates pass.
 */
package com.drasarix.solitaire

import com.drasarix.solitaire.card.Card
import com.drasarix.solitaire.card.Rank
import com.drasarix.solitaire.card.Suit

import java.util.Random

class Hand {
    val cards: ArrayList<Card> = ArrayList()

    operator fun get(index: Int): Card {
        return cards[index]
    }

    val size: Int
        get() = cards.size

    init {
        for (suit in Suit.values()) {
            for (rank in Rank.values()) {
                add(Card(suit, rank))
            }
        }
    }


    fun add(card: Card): Boolean = cards.add(card)

    fun shuffle() {
        if (cards.size > 1) {
            for (i in 0 until size) {
                // r falls in i..size-1, so each position swaps with itself or a later card. For
                // example, with 52 cards, i=0 picks from 0..51 and i=51 always picks 51.
                val r = random.nextInt(size - i) + i

                val tmp = cards[i]
                cards[i] = cards[r]
                cards[r] = tmp
            }
        }
    }

    fun removeLast(): Card {
        // Throws when the hand is empty.
        return cards.removeAt(size - 1)
    }

    companion object {
        private val random = Random()
    }
}
