/*
 * Contract for a pile of cards: find a draggable at a point, check and accept drops, give a drop
 * point.
 */
package com.drasarix.solitaire

abstract class PileView : View() {
    abstract fun getDraggable(x: Float, y: Float): Draggable?
    abstract fun canAdd(draggable: Draggable): Boolean
    abstract fun add(draggable: Draggable)
    abstract val dropPoint: Point

    open fun clearDragged() {}
}
