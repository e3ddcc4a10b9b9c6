/*
 * Makes at most one automatic move each time it starts. The order is: a tableau's top card onto
 * any accepting foundation, then the waste's top card, then dealing from the hand to the waste or
 * recycling the waste into the hand. A card move sets free and destination and hands off to
 * ANIMATING. When no step applies, the game goes to GAMEOVER.
 */
package com.drasarix.solitaire.status

import com.drasarix.solitaire.LayoutView
import com.drasarix.solitaire.PileView
import com.drasarix.solitaire.card.CardView

class AutoplayStatus(
    layoutView: LayoutView,
) : Status(layoutView) {
    override val type: Type
        get() = Type.AUTOPLAY

    override fun performStart() {
        // Each helper returns true once it has changed status, so later steps are skipped.
        if (autoPlayTableau()) return
        if (autoPlayWaste()) return
        if (autoPlayHand()) return
        layoutView.statusType = Type.GAMEOVER
    }

    private fun animate(
        card: CardView,
        pile: PileView,
    ) {
        layoutView.free = card
        layoutView.destination = pile
        layoutView.statusType = Type.ANIMATING
    }

    private fun autoPlayTableau(): Boolean {
        for (tableau in layoutView.tableaus) {
            val last = tableau.fan.fan.last ?: continue
            for (foundation in layoutView.foundations) {
                if (foundation.foundationPile.canAdd(last)) {
                    // The card is taken off the tableau before it flies, so it belongs only to the
                    // free slot during the animation.
                    animate(tableau.removeLast(), foundation)
                    return true
                }
            }
        }
        return false
    }

    private fun autoPlayWaste(): Boolean {
        val last = layoutView.waste.waste.getLast() ?: return false
        for (foundation in layoutView.foundations) {
            if (foundation.foundationPile.canAdd(last)) {
                animate(layoutView.waste.removeLast()!!, foundation)
                return true
            }
        }
        return false
    }

    private fun autoPlayHand(): Boolean {
        // An empty hand together with an empty waste falls through to false, which leads to
        // GAMEOVER.
        if (layoutView.hand.isEmpty()) {
            val cards = layoutView.waste.removeAll()
            if (cards.isNotEmpty()) {
                // Reversed before refilling, so the order of the hand depends on the order
                // removeAll returns.
                cards.reverse()
                for (c in cards) {
                    layoutView.hand.add(c)
                }
                // Recycling is not animated, so status goes straight back to READY.
                layoutView.statusType = Type.READY
                return true
            }
        } else {
            val last = layoutView.hand.removeLast()
            // Turned face up before it travels to the waste.
            last.open()
            animate(last, layoutView.waste)
            return true
        }
        return false
    }
}
