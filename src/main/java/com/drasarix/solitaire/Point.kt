package com.drasarix.solitaire

import kotlin.math.hypot

/**
 * A position or a size on the surface, in pixels.
 */
class Point(var x: Float = 0f, var y: Float = 0f) {
    fun distance(other: Point): Float {
        return hypot(x - other.x, y - other.y)
    }
}
