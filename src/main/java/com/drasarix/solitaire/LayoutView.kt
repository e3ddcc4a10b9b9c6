/*
 * Wraps a Layout with one view per pile and passes rendering and touches to the current Status.
 * That Status is rebuilt and started whenever statusType is set. Setting size derives the card and
 * block sizes from the width. GameView calls these methods while holding its own lock.
 */
package com.drasarix.solitaire

import android.graphics.Canvas

import com.drasarix.solitaire.status.Status

class LayoutView(val layout: Layout, val gameView: GameView) {

    fun gameOver() {
        gameView.gameOver()
    }

    var dragged: PileView? = null

    val foundations = Array(layout.foundations.size){ FoundationPileView(layout.foundations[it]) }
    val tableaus = Array(layout.tableaus.size){ TableauView(layout.tableaus[it]) }
    val hand = HandView(layout.hand)
    val waste = WastePileView(layout.waste)
    /**
     * Order is waste at 0, foundations at 1–4 and tableaus at 5–11, for 12 piles in all.
     */
    val piles: Array<PileView> = Array(tableaus.size + foundations.size + 1){ if (it < 1) waste else if (it-1 < foundations.size){foundations[it-1]} else { tableaus[it-1-foundations.size] }}

    var cardSize: Point = Point()
        private set
    var blockSize: Point = Point()
        private set
    var size: Point = Point()
        set(value) {
            field = value
            // Each of seven columns gets 90% of its share of the width left after both margins.
            // For example, if that width is 630, x = 81, the card height is about 131.1 and the
            // block is 90×145.6.
            val x = (value.x-MARGIN*2)/7.0F*0.9F
            cardSize = Point(x, x * 1.618F)

            blockSize = Point(cardSize.x / 0.9F, cardSize.y / 0.9F)
        }

    var time = 0L

    var status: Status = Status.create(Status.Type.READY, this)
        private set
    var statusType: Status.Type = Status.Type.READY
        set(value) {
            field = value
            status = Status.create(value, this)
            // start uses the last stored time, which is why deal sets time before switching
            // status.
            status.start(time)
        }

    fun deal(time: Long) {
        this.time = time
        statusType = Status.Type.DEALING
    }

    var free: Draggable? = null
        set(value) {
            // Only the current free item is marked as dragging; the previous one is cleared first.
            field?.isDragging = false
            value?.isDragging = true

            field = value
        }

    var touchStart = Point()
    var destination: PileView? = null

    fun render(canvas: Canvas, time: Long) {
        this.time = time
        status.render(canvas, time)
    }

    fun touchBegin(x: Float, y: Float) {
        status.touchesBegin(x, y)
    }

    fun touchMoved(x: Float, y: Float) {
        status.touchMoved(x, y)
    }

    fun touchEnded(x: Float, y: Float) {
        status.touchEnded(x, y)
    }

    fun touchCancelled(x: Float, y: Float) {
        status.touchCancelled(x, y)
    }
}
