/*
 * Draws an empty card slot as a stroked rounded rectangle at a given position and size. It uses
 * one Paint shared through the companion object.
 */
package com.drasarix.solitaire.card

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.drasarix.solitaire.ALPHA_HOLDER
import com.drasarix.solitaire.COLOR_HOLDER
import com.drasarix.solitaire.Point

class CardsViewHelper {
    companion object {
        /**
         * Built once and shared by every holder call, so changing its fields affects all later
         * outlines.
         */
        val cardHolderPaint =
            Paint().apply {
                color = COLOR_HOLDER
                style = Paint.Style.STROKE
                strokeWidth = 4f
                alpha = ALPHA_HOLDER
            }

        fun holder(
            canvas: Canvas,
            position: Point,
            size: Point,
        ) {
            val rect =
                RectF(
                    position.x,
                    position.y,
                    position.x + size.x,
                    position.y + size.y,
                )
            // Corner radius 10 matches the card rects, so slots line up with cards.
            canvas.drawRoundRect(rect, 10f, 10f, cardHolderPaint)
        }
    }
}
