/*
 * Base for views that can be picked up and moved.
 */
package com.drasarix.solitaire

abstract class Draggable : View() {
    open var isDragging = false
}
