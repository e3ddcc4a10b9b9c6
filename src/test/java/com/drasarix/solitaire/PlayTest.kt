package com.drasarix.solitaire

import android.graphics.Color
import android.media.SoundPool
import android.view.MotionEvent
import com.drasarix.solitaire.card.CardView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/*
 * Play by touch in the running app: the deals are fixed through the app's own replay.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HostSurfaceView::class])
class PlayTest {
    private lateinit var activity: MainActivity

    @After
    fun finish() = Host.finish()

    private fun start(stock: List<String> = listOf()) {
        val tops = listOf("♥seven", "♠eight", "♠king", "♥nine", "♥two", "♣eight", "♦seven")
        activity = Host.launchDeal(tops, stock).get()
        Host.dealt(activity)
    }

    /** Reads the piles under the game's lock, as the game thread draws them. */
    private fun <T> read(block: (LayoutView) -> T): T {
        val game = Host.game(activity)
        return synchronized(game) { block(game.layout) }
    }

    private fun fan(tableau: TableauView): List<String> {
        val cards = ArrayList<String>()
        var fan: Fan? = tableau.tableau.fan
        while (fan?.card != null) {
            cards.add(fan.card.toString())
            fan = fan.fan
        }
        return cards
    }

    private fun piles(layout: LayoutView) = layout.tableaus.map { it.tableau.closed.toString() + fan(it) } +
        layout.foundations.map { it.foundationPile.cards.toString() } + layout.waste.waste.cards.toString() +
        layout.hand.hand.cards.toString()

    private fun near(view: View) = Point(view.position.x + 10, view.position.y + 10)

    /** Drags the card, pressed near its top left corner, onto the pile's drop point. */
    private fun move(card: (LayoutView) -> View, pile: (LayoutView) -> PileView) {
        val (from, to) = read { near(card(it)) to pile(it).dropPoint.let { p -> Point(p.x + 10, p.y + 10) } }
        Host.drag(activity, from, to)
        Host.ready(activity)
    }

    private fun tap(at: Point) {
        Host.touch(activity, MotionEvent.ACTION_DOWN, at.x, at.y)
        Host.touch(activity, MotionEvent.ACTION_UP, at.x, at.y)
        Host.ready(activity)
    }

    @Test
    fun stockTurnsItsTopCardToTheWasteAndTakesTheWasteBackWhenEmpty() {
        activity = Host.launch("new").get()
        Host.dealt(activity)
        val stock = read { it.hand.hand.cards.map { card -> card.toString() } }
        val at = read { near(it.hand) }

        tap(at)
        read {
            assertEquals(stock.last(), it.waste.waste.getLast().toString())
            assertEquals(CardView.Side.up, it.waste.cards.last().side)
            assertEquals(23, it.hand.cards.size)
        }
        Host.run(100)
        val face = read { Point(it.waste.position.x + 0.1f * it.waste.size.x, it.waste.position.y + 0.9f * it.waste.size.y) }
        assertEquals(Color.WHITE, Host.holder(activity).pixel(face.x, face.y))

        repeat(23) { tap(at) }
        read { assertEquals(stock.reversed(), it.waste.waste.cards.map { card -> card.toString() }) }
        tap(at)
        read {
            assertEquals(stock, it.hand.hand.cards.map { card -> card.toString() })
            assertEquals(0, it.waste.cards.size)
        }
    }

    @Test
    fun dragAndDropPutsCardsOnTheNearestPileThatAcceptsThem() {
        start(listOf("♣ace"))
        // A single card: the nearer of two black eights takes it; its column is left empty.
        move({ it.tableaus[0].fan.card!! }, { it.tableaus[5] })
        read {
            assertEquals(listOf("♣eight", "♥seven"), fan(it.tableaus[5]))
            assertEquals(listOf("♠eight"), fan(it.tableaus[1]))
            assertTrue(it.tableaus[0].tableau.isEmpty)
        }
        // A king onto the empty column; the column it leaves turns its next closed card up.
        move({ it.tableaus[2].fan.card!! }, { it.tableaus[0] })
        read {
            assertEquals(listOf("♠king"), fan(it.tableaus[0]))
            assertEquals(1, it.tableaus[2].closed.size)
            assertEquals(1, fan(it.tableaus[2]).size)
        }
        // An eight with the seven below it onto a red nine.
        move({ it.tableaus[5].fan.card!! }, { it.tableaus[3] })
        read {
            assertEquals(listOf("♥nine", "♣eight", "♥seven"), fan(it.tableaus[3]))
            assertEquals(listOf(4, 1), listOf(it.tableaus[5].closed.size, fan(it.tableaus[5]).size))
        }
        // The stock's ace from the waste onto an empty foundation, then from there onto a red two.
        tap(read { near(it.hand) })
        move({ it.waste.cards.last() }, { it.foundations[2] })
        read { assertEquals("[♣ace]", it.foundations[2].foundationPile.cards.toString()) }
        move({ it.foundations[2].cards.last() }, { it.tableaus[4] })
        read {
            assertEquals(listOf("♥two", "♣ace"), fan(it.tableaus[4]))
            assertEquals(0, it.foundations[2].foundationPile.size)
        }
        // A king over a foundation: no pile takes it, so it goes back and nothing changes.
        val before = read { piles(it) }
        move({ it.tableaus[0].fan.card!! }, { it.foundations[0] })
        assertEquals(before, read { piles(it) })
    }

    @Test
    fun tapSendsTheCardToTheFirstPileThatAcceptsIt() {
        start()
        // Both black eights take the seven; the tableau first in pile order wins over the nearer.
        tap(read { near(it.tableaus[6].fan.card!!) })
        read {
            assertEquals(listOf("♠eight", "♦seven"), fan(it.tableaus[1]))
            assertEquals(listOf("♣eight"), fan(it.tableaus[5]))
        }
    }

    @Test
    fun cancelledTouchSendsTheCardBack() {
        start()
        val before = read { piles(it) }
        val at = read { near(it.tableaus[6].fan.card!!) }
        Host.touch(activity, MotionEvent.ACTION_DOWN, at.x, at.y)
        Host.touch(activity, MotionEvent.ACTION_MOVE, at.x - 700, at.y)
        Host.touch(activity, MotionEvent.ACTION_CANCEL, at.x - 700, at.y)
        Host.ready(activity)
        assertEquals(before, read { piles(it) })
    }

    @Test
    fun soundsPlayWhenDealtDraggedAndLandedAndLoadOnce() {
        val player = SoundPlayer.instance()
        val pool = shadowOf(SoundPlayer::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(player) as SoundPool)
        pool.clearPlayed()
        start(listOf("♣ace"))
        assertTrue(pool.wasResourcePlayed(R.raw.cards))
        assertFalse(pool.wasResourcePlayed(R.raw.drag))
        tap(read { near(it.hand) })
        assertTrue(pool.wasResourcePlayed(R.raw.drag))
        assertFalse(pool.wasResourcePlayed(R.raw.land))
        tap(read { near(it.waste) })
        assertTrue(pool.wasResourcePlayed(R.raw.land))

        val ids = SoundPlayer::class.java.getDeclaredField("soundIds").apply { isAccessible = true }
        val loaded = (ids.get(player) as IntArray).clone()
        Host.finish()
        start()
        assertArrayEquals(loaded, ids.get(player) as IntArray)
    }
}
