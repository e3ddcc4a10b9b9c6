/*
 * The idle state in which touches are accepted. On entry it clears any free card, destination and
 * dragged pile, and hands over to AUTOPLAY if no tableau has closed cards left.
 */
package com.drasarix.solitaire.status

import com.drasarix.solitaire.LayoutView

class ReadyStatus(layoutView: LayoutView) : Status(layoutView) {
    override val type: Type
        get() = Type.READY

    override fun isBusy(): Boolean = false

    override fun performStart() {
        layoutView.free = null
        layoutView.destination = null
        layoutView.dragged = null
        if (isFinished) {
            finish()
        }
    }

    private val isFinished: Boolean
        get() {
            // This stays true when there are no tableaus at all.
            var isFinished = true
            for (tableau in layoutView.tableaus) {
                if (!tableau.closed.isEmpty()) {
                    isFinished = false
                    break
                }
            }
            return isFinished
        }

    private fun finish() {
        layoutView.statusType = Type.AUTOPLAY
    }
}
