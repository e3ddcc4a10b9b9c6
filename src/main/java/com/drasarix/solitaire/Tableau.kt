/*
 * Model of one tableau column: face-down cards in a list whose last element is the top, plus the
 * face-up fan. open() removes the top closed card only when the fan is empty, and reports whether
 * it did.
 */
package com.drasarix.solitaire

import com.drasarix.solitaire.card.Card
import java.util.ArrayList

class Tableau {
    val closed: ArrayList<Card>
    var fan: Fan

    init {
        this.closed = ArrayList()
        this.fan = Fan()
    }

    fun addClosed(card: Card): Boolean {
        return closed.add(card)
    }

    fun open(): Boolean {
        if (fan.isEmpty && !closed.isEmpty()) {
            closed.removeAt(closed.size - 1)
            return true
        }
        return false
    }

    fun removeFan() {
        fan = Fan()
    }

    /**
     * True only when there are no closed cards and the fan is empty.
     */
    val isEmpty: Boolean
        get() = fan.isEmpty && closed.isEmpty()
}
