/*
 * Mirrors a Fan chain as a chain of views, one card view per node, and keeps the model and view
 * chains linked in step as cards and sub-runs are added or detached. Each child is drawn one fan
 * gap below its parent, at the same size. A dragging flag set on any node spreads down the rest of
 * the chain. The model must start empty, and add expects canAdd to hold.
 */
package com.drasarix.solitaire

import android.graphics.Canvas

import com.drasarix.solitaire.card.CardView

class FanView(fan: Fan) : Draggable() {
    val fan: Fan

    init {
        assert(fan.isEmpty)

        this.fan = fan
    }

    override var isDragging: Boolean
        get() = super.isDragging
        set(value) {
            super.isDragging = value
            card?.isDragging = value
            child?.isDragging = value
        }

    var card: CardView? = null
    var child: FanView? = null

    fun canAdd(card: CardView): Boolean {
        return fan.canFan(card.card)
    }

    fun add(card: CardView) {
        assert(canAdd(card))

        if (this.card === null) {
            this.card = card
            fan.add(card.card)
        } else if (child === null) {
            // The new child view wraps a new empty Fan, which is linked into the model so that
            // both chains grow together.
            val fan = Fan()
            child = FanView(fan)
            child!!.add(card)
            this.fan.add(fan)
        } else {
            child!!.add(card)
        }
    }

    fun canAdd(child: FanView): Boolean {
        return fan.canFan(child.fan)
    }

    fun add(child: FanView) {
        assert(canAdd(child))

        if (this.card === null) {
            // An empty node takes the dropped head card and its tail, as the model copies them.
            card = child.card
            this.child = child.child
            fan.add(child.fan)
        } else if (this.child === null) {
            this.child = child
            fan.add(child.fan)
        } else {
            this.child!!.add(child)
        }
    }

    override fun render(canvas: Canvas) {
        if (card !== null) {
            card!!.position = position
            card!!.size = size
            card!!.render(canvas)

            if (child !== null) {
                // For example, with size.y 100 and a factor of 0.3, a child under a card at y 40
                // is drawn at y 70.
                child!!.position = Point(position.x, position.y + FAN_GAP_FACTOR * size.y)
                child!!.size = size
                child!!.render(canvas)
            }
        }
    }

    override fun isInside(x: Float, y: Float): Boolean {
        return child !== null && child!!.isInside(x, y) || card !== null && card!!.isInside(x, y)
    }

    // Detaches and returns the deepest child fan under the point
    fun getDraggable(x: Float, y: Float): Draggable? {
        var toDrag: Draggable? = null
        val child = this.child
        if (child !== null && child.isInside(x, y)) {
            toDrag = child.getDraggable(x, y)
            // A null result means no deeper child holds the point, so this child is cut from both
            // chains and returned. A point that lies only on this node's own card gives null.
            if (toDrag === null) {
                fan.removeFan()
                this.child = null
                toDrag = child
            }
        }
        return toDrag
    }

    /**
     * Returns where the next card would sit: one gap below the last card, or this node's own
     * position when it is empty.
     */
    fun getDropPoint(): Point {
        return if (card !== null) {
            if (child !== null) {
                child!!.getDropPoint()
            } else {
                Point(position.x, position.y + FAN_GAP_FACTOR * size.y)
            }
        } else {
            position
        }
    }

    fun removeLast(): CardView {
        var card: CardView
        // This needs a child to exist. The node just above the last card drops its link, so the
        // head card of a chain is never removed here.
        if (child!!.fan.isSingle) {
            fan.removeFan()
            card = child!!.card!!
            child = null
        } else {
            card = child!!.removeLast()
        }
        return card
    }
}
