/*
 * Models a tableau run as a linked chain in which each node holds one card and the rest of the run
 * in a nested node. The last card is found by walking to the end of the chain. Cards and sub-runs
 * are appended at the tail. canFan checks a new head card against that tail card, and an empty
 * chain accepts only a king.
 */
package com.drasarix.solitaire

import com.drasarix.solitaire.card.Card
import com.drasarix.solitaire.card.Rank

class Fan {
    var card: Card? = null
    var fan: Fan? = null
    val first: Card?
        get() = card
    val last: Card?
        get() = if (fan == null) card else fan!!.last

    val isEmpty get() = card === null

    val isSingle get() = card != null && fan == null

    /**
     * Appending onto an empty node copies the other node's fields rather than linking to that
     * node.
     */
    fun add(fan: Fan) {
        if (card === null) {
            card = fan.card
            this.fan = fan.fan
        } else if (this.fan === null) {
            this.fan = fan
        } else {
            this.fan!!.add(fan)
        }
    }

    fun add(card: Card) {
        if (this.card === null) {
            this.card = card
        } else if (fan === null) {
            fan = Fan()
            fan!!.add(card)
        } else {
            fan!!.add(card)
        }
    }

    fun removeFan() {
        fan = null
    }

    fun canFan(card: Card): Boolean {
        return if (this.card === null) card.rank == Rank.king
        else if (this.fan === null) this.card!!.canFan(card)
        else this.fan!!.canFan(card)
    }

    fun canFan(fan: Fan): Boolean {
        return if (fan.isEmpty) false
        else if (card === null) fan.card!!.rank == Rank.king
        else if (this.fan === null) card!!.canFan(fan.card!!)
        else this.fan!!.canFan(fan)
    }
}
