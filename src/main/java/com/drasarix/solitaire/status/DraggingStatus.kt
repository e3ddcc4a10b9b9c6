/*
 * Moves the free card with the finger, keeping its offset from where the touch began, and picks a
 * pile on release. A touch ending within 20 of the drag start counts as a tap, which tries piles
 * in their stored order. Otherwise piles are tried nearest drop point first. The first pile other
 * than the source that accepts the card becomes the destination. If none accepts it, the card
 * animates back to its source.
 */
package com.drasarix.solitaire.status

import com.drasarix.solitaire.LayoutView
import com.drasarix.solitaire.Point
import com.drasarix.solitaire.SoundId
import com.drasarix.solitaire.SoundPlayer

class DraggingStatus(
    layoutView: LayoutView,
) : Status(layoutView) {
    override val type: Type
        get() = Type.DRAGGING
    private var origin = Point()

    override fun touchMoved(
        x: Float,
        y: Float,
    ) {
        val free = layoutView.free ?: throw Exception("Nothing being dragged")
        // For example, origin (100,200), touch start (50,60) and finger at (70,90) gives
        // (120,230).
        free.position =
            Point(
                origin.x + x - layoutView.touchStart.x,
                origin.y + y - layoutView.touchStart.y,
            )
    }

    override fun touchCancelled(
        x: Float,
        y: Float,
    ) {
        cancel()
    }

    override fun touchEnded(
        x: Float,
        y: Float,
    ) {
        // Measures from when this status started, not from the touch.
        if (layoutView.time - startTime < 20) {
            drop(true)
        } else {
            drop(false)
        }
    }

    private fun cancel() {
        val dragged = layoutView.dragged ?: throw Exception("Where was it dragged from")
        // The source becomes the destination, so the card slides back to where it came from.
        layoutView.dragged = null
        layoutView.destination = dragged
        layoutView.statusType = Type.ANIMATING
    }

    private fun drop(tapped: Boolean) {
        val free = layoutView.free ?: throw Exception("Nothing being dragged")
        val dragged = layoutView.dragged ?: throw Exception("Where was it dragged from")
        // Sorts a clone, so the order of layoutView's piles stays as it is.
        val piles = layoutView.piles.clone()
        if (!tapped) {
            piles.sortBy { it.dropPoint.distance(free.position) }
        }
        for (pile in piles) {
            // Skipping the source keeps a card from being dropped back where it came from as a
            // move.
            if (pile == dragged) continue
            if (pile.canAdd(free)) {
                layoutView.destination = pile
                layoutView.statusType = Type.ANIMATING
                SoundPlayer.instance().play(SoundId.land)
                return
            }
        }
        cancel()
    }

    override fun performStart() {
        val free = layoutView.free ?: throw Exception("Nothing being dragged")
        SoundPlayer.instance().play(SoundId.drag)
        // Records where the card was when the drag began, which touchMoved offsets from.
        origin = Point(free.position.x, free.position.y)
    }
}
