/*
 * Holds waste cards in order, with the last as the top; getLast gives null when empty instead of
 * throwing.
 */
package com.drasarix.solitaire

import com.drasarix.solitaire.card.Card

class WastePile {
  val cards = ArrayList<Card>()
  fun get(index: Int) = cards[index]
  fun getSize() = cards.size
  fun add(card: Card) = cards.add(card)
  fun removeLast() = cards.removeAt(getSize() - 1)
  fun removeAll() = cards.clear()
  fun getLast() = if (cards.isEmpty()) null else cards[cards.size - 1]
}
