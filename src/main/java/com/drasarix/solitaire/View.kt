/*
 * Base class for drawable, hit-testable elements: subclasses set position and size, then draw with
 * the shared paints in render and answer touches in isInside. The property initializer does not
 * run the size setter, so both text paints keep Paint's default text size until size is first
 * assigned.
 */
package com.drasarix.solitaire

import android.graphics.Canvas
import android.graphics.Paint

abstract class View {
  var position: Point = Point()
  var size: Point = Point()
    set(value) {
      field = value
      // Text size follows width: a width of 44 gives a text size of 20.
      redTextPaint.textSize = value.x / 2.2f
      blackTextPaint.textSize = value.x / 2.2f
    }

  abstract fun render(canvas: Canvas)
  abstract fun isInside(x: Float, y: Float): Boolean

  val cardFrontPaint = Paint().apply {
    style = Paint.Style.FILL
    color = COLOR_CARD_FRONT
  }
  val cardBackPaint = Paint().apply {
    style = Paint.Style.FILL
    color = COLOR_CARD_BACK
  }
  val cardFrontStroke = Paint().apply {
    style = Paint.Style.STROKE
    color = COLOR_CARD_FRONT_STROKE
    strokeWidth = 2f
    alpha = ALPHA_STROKE
  }
  /**
   * The dragging strokes differ from the normal ones only in having twice the stroke width.
   */
  val cardFrontStrokeDragging = Paint().apply {
    style = Paint.Style.STROKE
    color = COLOR_CARD_FRONT_STROKE
    strokeWidth = 4f
    alpha = ALPHA_STROKE
  }
  val cardBackStroke = Paint().apply {
    style = Paint.Style.STROKE
    color = COLOR_CARD_BACK_STROKE
    strokeWidth = 2f
    alpha = ALPHA_STROKE
  }
  val cardBackStrokeDragging = Paint().apply {
    style = Paint.Style.STROKE
    color = COLOR_CARD_BACK_STROKE
    strokeWidth = 4f
    alpha = ALPHA_STROKE
  }

  val redTextPaint = Paint().apply {
    color = COLOR_RED
    isAntiAlias = true
    textAlign = Paint.Align.CENTER
  }
  val blackTextPaint = Paint().apply {
    color = COLOR_BLACK
    isAntiAlias = true
    textAlign = Paint.Align.CENTER
  }

  companion object {
  }

}
