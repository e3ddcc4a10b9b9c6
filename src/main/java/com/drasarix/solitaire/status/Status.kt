/*
 * Base class for the game's states. The layout view holds the current status, and each frame calls
 * render, which first lets the status advance and then draws the hand, waste, foundations,
 * tableaus, moving card and any overlay in that order, so later items paint over earlier ones.
 * start records the start time before performStart, so subclasses can measure elapsedTime from it.
 * Subclasses change state by assigning layoutView.statusType, and create builds the matching class
 * for each Type.
 */
package com.drasarix.solitaire.status

import android.graphics.Canvas

import com.drasarix.solitaire.MARGIN
import com.drasarix.solitaire.Draggable
import com.drasarix.solitaire.LayoutView
import com.drasarix.solitaire.Point
import com.drasarix.solitaire.SoundId
import com.drasarix.solitaire.SoundPlayer
import com.drasarix.solitaire.card.CardView

abstract class Status(val layoutView: LayoutView) {
    enum class Type {
        READY, DEALING, OPENING, ANIMATING, DRAGGING, AUTOPLAY, GAMEOVER
    }

    var startTime: Long = 0
        private set

    fun elapsedTime(time: Long): Long {
        return time - startTime
    }

    /**
     * startTime must be set before performStart runs, because subclass start code and process both
     * read elapsedTime.
     */
    fun start(time: Long) {
        startTime = time
        performStart()
    }

    abstract val type: Type

    /**
     * Touches are ignored while busy, and of the subclasses shown only ReadyStatus returns false.
     */
    open fun isBusy(): Boolean {
        return true
    }

    open fun performStart() {}
    open fun process(time: Long) {}

    fun render(canvas: Canvas, time: Long) {
        // This runs first so the status can react to the current time before anything is drawn.
        process(time)
        renderHand(canvas, time)
        renderWaste(canvas, time)
        renderFoundations(canvas, time)
        renderTableaus(canvas, time)
        renderAnimated(canvas, time)
        renderCustom(canvas, time)
        renderTime(time)
    }

    open fun renderTime(time: Long) {
        // A time of 125000 gives 125 seconds, shown as 2:05.
        val totalSeconds = time / 1000
        val totalMinutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        layoutView.gameView.setTime(java.lang.String.format("%d:%02d", totalMinutes, seconds))
    }

    open fun renderCustom(canvas: Canvas, time: Long) {}

    private fun renderHand(canvas: Canvas, time: Long) {
        // The hand sits in column 6 and the waste in column 4.5, both half a block down on the top
        // row. Foundations take columns from 0, and tableaus start two blocks down.
        layoutView.hand.position = Point(
            MARGIN + 6 * layoutView.blockSize.x, 0.5f * layoutView.blockSize.y
        )
        layoutView.hand.size = layoutView.cardSize
        layoutView.hand.render(canvas)
    }

    private fun renderWaste(canvas: Canvas, time: Long) {
        layoutView.waste.position = Point(
            MARGIN + 4.5f * layoutView.blockSize.x, 0.5f * layoutView.blockSize.y
        )
        layoutView.waste.size = layoutView.cardSize
        layoutView.waste.render(canvas)
    }

    private fun renderFoundations(canvas: Canvas, time: Long) {
        for (i in layoutView.foundations.indices) {
            val pileView = layoutView.foundations[i]
            pileView.position = Point(
                MARGIN + i * layoutView.blockSize.x, 0.5f * layoutView.blockSize.y
            )
            pileView.size = layoutView.cardSize
            pileView.render(canvas)
        }
    }

    private fun renderTableaus(canvas: Canvas, time: Long) {
        for (i in layoutView.tableaus.indices) {
            val tableauView = layoutView.tableaus[i]
            tableauView.position = Point(
                MARGIN + i * layoutView.blockSize.x, 2 * layoutView.blockSize.y
            )
            tableauView.size = layoutView.cardSize
            tableauView.render(canvas)
        }
    }

    private fun renderAnimated(canvas: Canvas, time: Long) {
        // The free card is drawn after all piles so it appears above them while it moves.
        if (layoutView.free != null) {
            layoutView.free!!.render(canvas)
        }
    }

    fun touchesBegin(x: Float, y: Float) {
        if (!isBusy()) {
            // The hand is tested first. Otherwise the first pile in layoutView.piles order that
            // yields a draggable wins, and the loop stops there.
            if (layoutView.hand.isInside(x, y)) {
                handTapped()
            } else {
                for (i in layoutView.piles.indices) {
                    val pileView = layoutView.piles[i]
                    val draggable: Draggable? = pileView.getDraggable(x, y)
                    if (draggable != null) {
                        layoutView.free = draggable
                        layoutView.touchStart = Point(x, y)
                        layoutView.statusType = Type.DRAGGING
                        layoutView.dragged = pileView
                        break
                    }
                }
            }
        }
    }

    private fun handTapped() {
        SoundPlayer.instance().play(SoundId.drag)
        // An empty hand is refilled from the whole waste with no animation. Otherwise the hand's
        // last card is opened and sent to the waste through the ANIMATING status.
        if (layoutView.hand.isEmpty()) {
            val cards: Array<CardView> = layoutView.waste.removeAll()
            cards.reverse() // Return the waste to the hand in reverse order.
            for (i in cards.indices) {
                val card = cards[i]
                layoutView.hand.add(card)
            }
        } else {
            val card: CardView = layoutView.hand.removeLast()
            card.open()
            layoutView.free = card
            layoutView.destination = layoutView.waste
            layoutView.statusType = Type.ANIMATING
        }
    }

    open fun touchMoved(x: Float, y: Float) {}
    open fun touchEnded(x: Float, y: Float) {}
    open fun touchCancelled(x: Float, y: Float) {}

    companion object {
        fun create(type: Type, layoutView: LayoutView): Status {
            // This when covers every Type, so adding a Type requires a new branch here.
            return when (type) {
                Type.READY -> ReadyStatus(layoutView)
                Type.DEALING -> DealingStatus(layoutView)
                Type.OPENING -> OpeningStatus(layoutView)
                Type.ANIMATING -> AnimatingStatus(layoutView)
                Type.DRAGGING -> DraggingStatus(layoutView)
                Type.AUTOPLAY -> AutoplayStatus(layoutView)
                Type.GAMEOVER -> GameoverStatus(layoutView)
            }
        }
    }
}
