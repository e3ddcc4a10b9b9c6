/*
 * Shows the stock pile: one face-down CardView per card of the Hand. Only the last card is drawn,
 * at the pile's position and size, and an empty holder is drawn when no cards are left. add and
 * removeLast change both this list and the Hand, which keeps the two in the same order.
 */
package com.drasarix.solitaire

import android.graphics.Canvas

import com.drasarix.solitaire.card.CardView
import com.drasarix.solitaire.card.CardsViewHelper

class HandView(val hand: Hand) : View() {

    val cards: ArrayList<CardView> = ArrayList()

    init {
        hand.cards.forEach {
            val view = CardView(it)
            view.close()

            cards.add(view)
        }
    }


    override fun render(canvas: Canvas) {
        if (cards.size == 0) {
            CardsViewHelper.holder(canvas, position, size)
        }
        else { val last = cards[cards.size-1]
            // The top card takes the pile's place each frame, so a card moved here needs no
            // positioning of its own.
            last.position = position
            last.size = size
            last.render(canvas)
        }
    }

    fun add(card: CardView) {
        card.close()

        cards.add(card)
        hand.add(card.card)
    }

    fun removeLast(): CardView {
        hand.removeLast()
        return cards.removeAt(cards.size - 1)
    }

    override fun isInside(x: Float, y: Float): Boolean {
        // The left and top edges count as inside; the right and bottom edges do not.
        return x >= position.x && y >= position.y && x < position.x + size.x && y < position.y + size.y
    }

    fun isEmpty(): Boolean {
        return cards.isEmpty()
    }
}
