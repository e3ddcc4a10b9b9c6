/*
 * Checks the move rules directly on Card, Fan, FoundationPile and their views, with no activity
 * running.
 */
package com.drasarix.solitaire

import com.drasarix.solitaire.card.Card
import com.drasarix.solitaire.card.CardView
import com.drasarix.solitaire.card.Rank
import com.drasarix.solitaire.card.Suit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/*
 * The rules that drag and drop, tap and autoplay rest on.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Builds a fan by adding the given cards in order, so the first card is its head.
     */
    private fun fan(vararg cards: Card) = Fan().apply { cards.forEach { add(it) } }

    @Test
    fun cardFansOneLowerOfTheOtherColourAndPilesOneHigherOfTheSameSuit() {
        val nine = Card(Suit.spade, Rank.nine)
        // canFan asks whether the given card may lie on this one: one rank lower and of the other
        // colour, so a heart or diamond eight on a spade nine.
        assertTrue(nine.canFan(Card(Suit.heart, Rank.eight)))
        assertTrue(nine.canFan(Card(Suit.diamond, Rank.eight)))
        assertFalse(nine.canFan(Card(Suit.club, Rank.eight)))
        assertFalse(nine.canFan(Card(Suit.heart, Rank.seven)))
        assertFalse(nine.canFan(Card(Suit.heart, Rank.ten)))
        // canPile asks whether the given card may follow on a pile: the same suit and one rank
        // higher, so only the spade ten goes on the spade nine.
        assertTrue(nine.canPile(Card(Suit.spade, Rank.ten)))
        assertFalse(nine.canPile(Card(Suit.club, Rank.ten)))
        assertFalse(nine.canPile(Card(Suit.spade, Rank.eight)))
    }

    @Test
    fun fanTakesAKingWhenEmptyElseWhatFollowsItsLastCard() {
        // An empty fan takes only a king.
        assertTrue(Fan().canFan(Card(Suit.heart, Rank.king)))
        assertFalse(Fan().canFan(Card(Suit.heart, Rank.queen)))
        val fan = fan(Card(Suit.heart, Rank.king), Card(Suit.spade, Rank.queen))
        // A non-empty fan is judged by its last card, here the spade queen, so only a red jack is
        // taken.
        assertTrue(fan.canFan(Card(Suit.diamond, Rank.jack)))
        assertFalse(fan.canFan(Card(Suit.spade, Rank.jack)))
        assertFalse(fan.canFan(Card(Suit.club, Rank.queen)))
        // A fan is judged by its head card; an empty one is never taken.
        assertTrue(fan.canFan(fan(Card(Suit.heart, Rank.jack), Card(Suit.club, Rank.ten))))
        assertFalse(fan.canFan(fan(Card(Suit.club, Rank.jack), Card(Suit.heart, Rank.ten))))
        // An empty fan takes a whole fan only if that fan's head is a king.
        assertTrue(Fan().canFan(fan(Card(Suit.club, Rank.king), Card(Suit.heart, Rank.queen))))
        assertFalse(Fan().canFan(fan(Card(Suit.club, Rank.queen))))
        assertFalse(fan.canFan(Fan()))
    }

    @Test
    fun foundationTakesAnAceWhenEmptyThenSingleCardsOfTheSameSuitOneHigher() {
        val pile = FoundationPile()
        // An empty foundation takes only an ace, then only the next rank of that suit.
        assertFalse(pile.canAdd(Card(Suit.heart, Rank.two)))
        assertTrue(pile.canAdd(Card(Suit.heart, Rank.ace)))
        pile.add(Card(Suit.heart, Rank.ace))
        assertTrue(pile.canAdd(Card(Suit.heart, Rank.two)))
        assertFalse(pile.canAdd(Card(Suit.diamond, Rank.two)))
        assertFalse(pile.canAdd(Card(Suit.heart, Rank.three)))

        // Only a single card: a red two is taken, not with a black ace below it.
        val view = FoundationPileView(FoundationPile().apply { add(Card(Suit.heart, Rank.ace)) })
        // A fan view holding the two alone can be put on the heart ace.
        val two = FanView(Fan()).apply { add(CardView(Card(Suit.heart, Rank.two))) }
        assertTrue(view.canAdd(two))
        two.add(CardView(Card(Suit.club, Rank.ace)))
        // Once the club ace lies below the two, the same fan is refused.
        assertFalse(view.canAdd(two))
    }

    @Test
    fun viewsOverPilesThatHoldCardsShowThemFaceUpAndAnEmptyFanTakesADroppedFan() {
        val ace = Card(Suit.heart, Rank.ace)
        // Piles built from bare cards get views whose cards face up.
        assertEquals(CardView.Side.up, WastePileView(WastePile().apply { add(ace) }).cards[0].side)
        assertEquals(CardView.Side.up, FoundationPileView(FoundationPile().apply { add(ace) }).cards[0].side)
        val king = FanView(Fan()).apply { add(CardView(Card(Suit.club, Rank.king))); add(CardView(Card(Suit.heart, Rank.queen))) }
        // Adding a fan view to an empty fan view moves its cards into the empty one.
        val empty = FanView(Fan()).apply { add(king) }
        // The king becomes the head card and the queen moves to the child view.
        assertEquals(Rank.king, empty.card!!.card.rank)
        assertEquals(Rank.queen, empty.child!!.card!!.card.rank)
        // The child view wraps the same Fan object that the model's own fan links to.
        assertSame(empty.child!!.fan, empty.fan.fan)
    }
}
