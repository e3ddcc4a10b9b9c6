/*
 * Draws one tableau column and handles its drag and drop. It keeps its CardView list and FanView
 * in step with the Tableau model. Closed cards are stacked downward, each offset by
 * CLOSED_GAP_FACTOR of the card height, and the fan is drawn just below the last one. Drags hand
 * out a card or the whole fan. Drops go through canAdd and add, and clearDragged turns up a closed
 * card once the fan is empty.
 */
package com.drasarix.solitaire

import android.graphics.Canvas
import android.util.Log
import com.drasarix.solitaire.card.CardView
import com.drasarix.solitaire.card.CardsViewHelper
import java.util.ArrayList

class TableauView(val tableau: Tableau) : PileView() {
    val closed: ArrayList<CardView>
    var fan: FanView

    init {
        // Needs an empty Tableau so that the new empty view lists start in step with the model.
        assert(tableau.isEmpty)
        this.closed = ArrayList()
        this.fan = FanView(tableau.fan)
    }

    fun addClosed(card: CardView) {
        tableau.addClosed(card.card)
        closed.add(card)
    }

    fun open() {
        if (tableau.open()) {
            val card = closed.removeAt(closed.size - 1)
            card.open()
            fan.add(card)
        }
    }

    /**
     * Top of the fan: with 3 closed cards and a card height of 200, it is position.y + 600 ×
     * CLOSED_GAP_FACTOR.
     */
    val yClosed: Float
        get() = position.y + CLOSED_GAP_FACTOR * size.y * closed.size

    public override fun render(canvas: Canvas) {
        if (tableau.isEmpty)
            CardsViewHelper.holder(canvas, position, size)
            else {
            for (i in closed.indices) {
                val card = closed[i]
                card.position = Point(position.x, position.y + CLOSED_GAP_FACTOR * size.y * i)
                card.size = size
                card.render(canvas)
            }

            fan.position = Point(position.x, yClosed)
            fan.size = size
            fan.render(canvas)
        }
    }

    override fun isInside(x: Float, y: Float): Boolean {
        if (fan.isInside(x, y))
            return true
        return if (closed.isEmpty())
            false
        else x >= position.x && y >= position.y && x < position.x + size.x && y < position.y + (closed.size - 1)*CLOSED_GAP_FACTOR*size.y + size.y
    }

    /**
     * The fan's own draggable, such as a single card, takes priority. Otherwise a touch inside a
     * non-empty fan detaches the whole fan: the model gets a new empty fan and a new FanView wraps
     * it, so the returned FanView no longer belongs to this column.
     */
    override fun getDraggable(x: Float, y: Float): Draggable? {
        var draggable = fan.getDraggable(x, y)
        if (draggable != null) return draggable
        if (!fan.fan.isEmpty && fan.isInside(x, y)) {
            draggable = fan
            tableau.removeFan()
            fan = FanView(tableau.fan)
            return draggable
        }
        return null
    }

    override val dropPoint: Point
        get() {
            if (fan.fan.isEmpty)
                return Point(position.x, yClosed)
            else return fan.getDropPoint()
        }

    override fun canAdd(draggable: Draggable): Boolean {
        if (draggable is CardView)
            return fan.canAdd(draggable)
        if (draggable is FanView)
            return fan.canAdd(draggable)
        return false
    }

    override fun add(draggable: Draggable) {
        if (!canAdd(draggable))
            Log.d("Warn", "Cannot add to tableau")
        if (draggable is CardView) {
            draggable.open()
            fan.add(draggable)
        } else if (draggable is FanView) {
            // An empty column adopts the dropped FanView directly and points the model at its fan;
            // otherwise the dropped fan is appended to the existing one.
            if (fan.fan.isEmpty) {
                fan = draggable
                tableau.fan = fan.fan
            } else
                fan.add(draggable)
        }
    }

    override fun clearDragged() {
        if (fan.fan.isEmpty)
            open()
    }

    /**
     * When the fan holds one card, the whole fan is detached and replaced by an empty one, and its
     * card is returned; otherwise only the fan's last card is removed.
     */
    fun removeLast(): CardView {
        val card: CardView
        if (fan.fan.isSingle) {
            tableau.removeFan()
            card = fan.card!!
            fan = FanView(tableau.fan)
        } else
            card = fan.removeLast()

        return card
    }
}
