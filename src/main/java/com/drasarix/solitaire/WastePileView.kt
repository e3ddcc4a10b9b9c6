/*
 * Draws a waste pile while keeping its card views in step with the backing WastePile, repeating
 * each add and removal there. Only the top card, or an empty holder, is drawn; canAdd refuses all
 * drops, so cards arrive only through add.
 */
package com.drasarix.solitaire

import android.graphics.Canvas

import com.drasarix.solitaire.card.CardView
import com.drasarix.solitaire.card.CardsViewHelper

class WastePileView(val waste: WastePile) : PileView() {

  val cards: ArrayList<CardView> = arrayListOf<CardView>()

  /**
   * Waste cards lie face up, those already in the pile as well as those added later.
   */
  init {
    for (card in waste.cards) {
      val view = CardView(card)
      view.open()
      cards.add(view)
    }
  }

  override fun render(canvas: Canvas) {
    if (cards.size == 0) {
      CardsViewHelper.holder(canvas, position, size)
    } else {
      val card = cards[cards.size - 1]
      card.position = position
      card.size = size
      card.render(canvas)
    }
  }

  override fun canAdd(draggable: Draggable): Boolean {
    return false
  }

  override fun add(draggable: Draggable) {
    if (draggable is CardView) {
      draggable.open()
      cards.add(draggable)
      waste.add(draggable.card)
    } else {
      assert(false)
    }
  }

  fun removeLast(): CardView? =
      if (cards.isEmpty())
        null
      else {
        waste.removeLast()
        cards.removeAt(cards.size - 1)
      }

  /**
   * Returns the views in pile order, bottom first, before both lists are emptied.
   */
  fun removeAll(): Array<CardView> {
    val removed = cards.toTypedArray()
    cards.clear()
    waste.removeAll()
    return removed
  }

  override fun isInside(x: Float, y: Float): Boolean =
      x >= position.x
      && y >= position.y
      && x < position.x + size.x
      && y < position.y + size.y

  /**
   * A hit removes the top card from both the view list and the pile at once; a miss or an empty
   * pile yields null.
   */
  override fun getDraggable(x: Float, y: Float): Draggable? =
      if (!isInside(x, y)) null else removeLast()

  override val dropPoint: Point
    get() {
      return position
    }

}
