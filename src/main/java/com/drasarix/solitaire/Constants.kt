/*
 * Holds shared layout, animation and colour settings for the game. Each var can only be changed
 * inside this file, and each colour is an opaque ARGB int built from a #rrggbb string.
 */
package com.drasarix.solitaire

import android.graphics.Color

var FAN_GAP_FACTOR = 0.3f
    private set
var CLOSED_GAP_FACTOR = 0.1f
    private set
var ANIMATION_VELOCITY = 0.033333335f
    private set

/**
 * Reads two hex digits each for red, green and blue; alpha is fixed at 255.
 */
private fun toRgb(color: String) = Color.argb(
    255,
    color.substring(1, 3).toInt(16),
    color.substring(3, 5).toInt(16),
    color.substring(5, 7).toInt(16)
)
val COLOR_BACKGROUND = toRgb("#ecf0f1")
val COLOR_CARD_FRONT = toRgb("#ffffff")
val COLOR_CARD_FRONT_STROKE = toRgb("#bdc3c7")
val COLOR_CARD_BACK = toRgb("#3498db")
val COLOR_CARD_BACK_STROKE = toRgb("#2980b9")
val COLOR_HOLDER = toRgb("#95a5a6")
val COLOR_RED = toRgb("#e74c3c")
val COLOR_BLACK = toRgb("#2c3e50")

var ALPHA_STROKE = 255
    private set
var ALPHA_HOLDER = 255
    private set

var MARGIN = 16f
    private set
