/*
 * Shows the end-of-game screen: a dark overlay across the whole view, a centred white rounded
 * panel and two lines of text. The game clock stays frozen at the moment this status began. Once
 * more than three seconds have passed, it asks the layout view to end the game, and does so only
 * once.
 */
package com.drasarix.solitaire.status

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface

import com.drasarix.solitaire.LayoutView

class GameoverStatus(layoutView: LayoutView) : Status(layoutView) {
    /**
     * Set from layoutView.time in performStart and passed to the clock display on every frame
     * instead of the live time.
     */
    var gameoverTime: Long = 0
    private var gameOverCalled = false
    val backgroundPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    val overlayPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.BLACK
        // An alpha of 192 out of 255 lets the cards show through, dimmed.
        alpha = 192
    }
    val textPaint: Paint = Paint().apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
        textSize = 40.0f
        typeface = Typeface.DEFAULT_BOLD
    }
    val subtitlePaint: Paint = Paint().apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = 20.0f
    }

    override val type: Type
        get() = Type.GAMEOVER

    override fun performStart() {
        gameoverTime = layoutView.time
    }

    override fun renderTime(time: Long) {
        super.renderTime(gameoverTime)
    }

    override fun process(time: Long) {
        val elapsed = elapsedTime(time)
        // Measured from startTime; once 3000 ms have passed, gameOver runs once, so only one new
        // game starts.
        if (elapsed > 3000 && !gameOverCalled) {
            gameOverCalled = true
            layoutView.gameOver()
        }
    }

    override fun renderCustom(canvas: Canvas, time: Long) {
        val centreX = layoutView.size.x / 2.0f
        val centreY = layoutView.size.y / 2.0f
        val width = layoutView.size.x / 1.618f // Golden ratio.
        // For a view 1080 wide, width is about 667.5 and height about 255, giving a centred panel
        // that is wider than it is tall.
        val height = width / 2.6179242f // Golden ratio squared.

        val rect = RectF(
            centreX - width / 2,
            centreY - height / 2,
            centreX + width / 2,
            centreY + height / 2
        )

        // The overlay is drawn before the panel so that the panel and its text are not dimmed.
        canvas.drawRect(0.0f, 0.0f, layoutView.size.x, layoutView.size.y, overlayPaint)
        canvas.drawRoundRect(rect, 30.0f, 30.0f, backgroundPaint)

        // The y value is the text baseline, and the subtitle's baseline sits 40 px lower.
        canvas.drawText("Congrats!", centreX, centreY, textPaint)
        canvas.drawText("Starting new game", centreX, centreY + 40.0f, subtitlePaint)
    }
}
