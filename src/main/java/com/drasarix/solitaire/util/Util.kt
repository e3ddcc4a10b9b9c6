/*
 * Rounds a Double to the nearest Int, with halves rounding up.
 */
package com.drasarix.solitaire.util

fun Double.round() = Math.round(this).toInt()
