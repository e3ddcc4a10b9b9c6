/*
 * Slides the free card in a straight line from its position to the destination's drop point, then
 * adds it there and returns to READY. performStart must run first to record origin and distance.
 * process is then called with each frame time, and the card's position is interpolated from
 * elapsed time.
 */
package com.drasarix.solitaire.status

import com.drasarix.solitaire.ANIMATION_VELOCITY
import com.drasarix.solitaire.LayoutView
import com.drasarix.solitaire.Point

class AnimatingStatus(
    layoutView: LayoutView,
) : Status(layoutView) {
    override val type: Type
        get() = Type.ANIMATING
    private var origin = Point()
    private var distance = 0f

    override fun process(time: Long) {
        val tElapsed = elapsedTime(time)
        val free = layoutView.free ?: throw Exception("Nothing animated")
        val destination = layoutView.destination ?: throw Exception("No destination")
        // Travel grows linearly with time and is scaled by card width, so the speed is the same
        // relative to card size on any screen.
        val moved = tElapsed * ANIMATION_VELOCITY * layoutView.cardSize.x
        // A zero distance finishes on the first frame.
        if (moved >= distance) {
            destination.add(free)
            // Clears the drag source's state only if one is set, so cancelled drags and autoplay
            // moves finish the same way.
            layoutView.dragged?.clearDragged()
            layoutView.statusType = Type.READY
        } else {
            val dest = destination.dropPoint
            // For example, a distance of 200 with 50 moved gives a ratio of 0.25, placing the card
            // a quarter of the way along.
            val ratio = moved / distance
            free.position =
                Point(
                    origin.x * (1 - ratio) + dest.x * ratio,
                    origin.y * (1 - ratio) + dest.y * ratio,
                )
        }
    }

    override fun performStart() {
        val free = layoutView.free ?: throw Exception("Nothing animated")
        val destination = layoutView.destination ?: throw Exception("No destination")
        origin = Point(free.position.x, free.position.y)
        distance = origin.distance(destination.dropPoint)
    }
}
