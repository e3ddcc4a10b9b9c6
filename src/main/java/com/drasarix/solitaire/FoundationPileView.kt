/*
 * Shows a foundation pile as its top card, or as a holder outline when it is empty. A list of card
 * views is kept parallel to the model's cards. Drops accept either a single card view or a
 * one-card fan. Picking up pops the top card from both the list and the model.
 */
package com.drasarix.solitaire

import android.graphics.Canvas

import com.drasarix.solitaire.card.CardView
import com.drasarix.solitaire.card.CardsViewHelper

import java.util.ArrayList

class FoundationPileView(val foundationPile: FoundationPile) : PileView() {
    val cards: ArrayList<CardView>

    init {
        cards = ArrayList()
        for (card in this.foundationPile.cards) {
            val cardView = CardView(card)
            // Cards created from the model lie face up, as on any foundation.
            cardView.open()
            cards.add(cardView)
        }
    }

    override fun render(canvas: Canvas) {
        if (cards.size == 0) {
            CardsViewHelper.holder(canvas, position, size)
        } else {
            val card = cards[cards.size - 1]
            card.position = position
            card.size = size
            card.render(canvas)
        }
    }

    private fun add(card: CardView) {
        cards.add(card)
        foundationPile.add(card.card)
    }

    override fun canAdd(draggable: Draggable): Boolean {
        return if (draggable is CardView) {
            foundationPile.canAdd(draggable.card)
        } else if (draggable is FanView) {
            // Only a one-card fan passes, and its head card is checked against the pile.
            if (!draggable.fan.isSingle) {
                false
            } else {
                foundationPile.canAdd(draggable.card!!.card)
            }
        } else false
    }

    override fun add(draggable: Draggable) {
        if (!canAdd(draggable)) {
            throw Exception("Cannot add to foundation")
        }
        // A bare card view is turned face up before stacking, while a fan's card view is stacked
        // as it is.
        if (draggable is CardView) {
            draggable.open()
            add(draggable)
        } else if (draggable is FanView) {
            add(draggable.card!!)
        } else {
            assert(false)
        }
    }

    private fun removeLast(): CardView? {
        return if (cards.isEmpty()) {
            null
        } else {
            // The model card is removed too, so both lists keep the same length.
            foundationPile.removeLast()
            cards.removeAt(cards.size - 1)
        }
    }

    override fun isInside(x: Float, y: Float): Boolean {
        // The hit test is half-open: the left and top edges count, but the right and bottom edges
        // do not.
        return x >= position.x && y >= position.y && x < position.x + size.x && y < position.y + size.y
    }

    override fun getDraggable(x: Float, y: Float): Draggable? {
        return if (!isInside(x, y)) {
            null
        } else removeLast()
    }

    override val dropPoint: Point
        get() {
            return position
        }

}
