/*
 * Draws one card as a rounded rectangle and hit-tests touches against it. Face down it shows a
 * plain back; face up it shows its rank and suit in the suit's colour. Which face shows is private
 * state that starts down and changes only through open and close. Position, size and the dragging
 * flag come from Draggable. While dragging, the card is drawn slightly larger and with a different
 * stroke.
 */
package com.drasarix.solitaire.card

import android.graphics.Canvas
import android.graphics.RectF

import com.drasarix.solitaire.Draggable

class CardView(
    val card: Card,
) : Draggable() {
    private var _side = Side.down
    val side
        get() = _side

    fun close() {
        _side = Side.down
    }

    fun open() {
        _side = Side.up
    }

    override fun render(canvas: Canvas) {
        // A dragged card is drawn slightly enlarged
        val rect =
            if (isDragging) {
                // Grows the rect by 2 on each side horizontally and 3.236 vertically, so a 100x140
                // card is drawn as 104x146.472.
                RectF(
                    position.x - 2,
                    position.y - 3.236f,
                    position.x + size.x + 2,
                    position.y + size.y + 3.236f,
                )
            } else {
                RectF(
                    position.x,
                    position.y,
                    position.x + size.x,
                    position.y + size.y,
                )
            }
        if (side == Side.down) {
            canvas.drawRoundRect(rect, 10f, 10f, cardBackPaint)
            if (isDragging) {
                canvas.drawRoundRect(rect, 10f, 10f, cardBackStrokeDragging)
            } else {
                canvas.drawRoundRect(rect, 10f, 10f, cardBackStroke)
            }
        } else {
            // The top-row baseline is set by card width, not height; for example, width 110 puts
            // it 50 below the top edge.
            val yTop = position.y + size.x / 2.2f
            val p = if (card.suit.isRed) redTextPaint else blackTextPaint
            canvas.drawRoundRect(rect, 10f, 10f, cardFrontPaint)
            if (isDragging) {
                canvas.drawRoundRect(rect, 10f, 10f, cardFrontStrokeDragging)
            } else {
                canvas.drawRoundRect(rect, 10f, 10f, cardFrontStroke)
            }
            canvas.drawText(card.rank.symbol, position.x + size.x * 0.25f, yTop, p)
            canvas.drawText(card.suit.symbol, position.x + size.x * 0.75f, yTop, p)
            // The centre suit symbol sits half a card height below the top-row baseline.
            canvas.drawText(card.suit.symbol, position.x + size.x * 0.5f, size.y * 0.5f + yTop, p)
        }
    }

    /**
     * Uses the normal bounds even while the card is drawn enlarged. Right and bottom edges are
     * exclusive.
     */
    override fun isInside(
        x: Float,
        y: Float,
    ): Boolean {
        return x >= position.x && y >= position.y &&
            x < position.x + size.x &&
            y < position.y + size.y
    }

    enum class Side { up, down }
}
