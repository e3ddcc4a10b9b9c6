/*
 * Opens every tableau pile as soon as this status starts, then switches the layout view to READY
 * on the first frame more than 5 ms later.
 */
package com.drasarix.solitaire.status

import com.drasarix.solitaire.LayoutView

class OpeningStatus(layoutView: LayoutView) : Status(layoutView) {
    override val type: Type
        get() = Type.OPENING

    override fun process(time: Long) {
        val elapsed = elapsedTime(time)
        if (elapsed > 5) {
            layoutView.statusType = Type.READY
        }
    }

    private fun open() {
        for (i in layoutView.tableaus.indices) {
            val pileView = layoutView.tableaus[i]
            pileView.open()
        }
    }

    override fun performStart() {
        open()
    }
}
