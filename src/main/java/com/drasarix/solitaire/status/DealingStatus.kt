/*
 * Deals the opening tableaus on start. Once more than 300 has elapsed, it plays the shuffle sound
 * and moves to OPENING.
 */
package com.drasarix.solitaire.status

import com.drasarix.solitaire.LayoutView
import com.drasarix.solitaire.SoundId
import com.drasarix.solitaire.SoundPlayer

class DealingStatus(
    layoutView: LayoutView,
) : Status(layoutView) {
    override val type: Type
        get() = Type.DEALING

    override fun process(time: Long) {
        val tElapsed = elapsedTime(time)
        if (tElapsed > 300) {
            SoundPlayer.instance().play(SoundId.shuffle)
            layoutView.statusType = Type.OPENING
        }
    }

    override fun performStart() {
        for (i in layoutView.tableaus.indices) {
            // Pass i gives one closed card to every tableau from i onward, so tableau j gets j+1
            // cards; with 7 tableaus that is 28.
            for (j in i until layoutView.tableaus.size) {
                val card = layoutView.hand.removeLast()
                layoutView.tableaus[j].addClosed(card)
            }
        }
    }
}
