/*
 * Every test works on the piles of a fresh activity that is only created. It moves cards with the
 * piles' own add, removeLast and open, then sets statusType or calls process with a chosen time.
 * After that it reads the result: the status type, the free card, the destination, the pile sizes
 * and the main looper's queue.
 */
package com.drasarix.solitaire

import android.os.Looper
import com.drasarix.solitaire.card.CardView
import com.drasarix.solitaire.status.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedMessageQueue

/*
 * The branches that autoplay and game over rest on, driven step by step on the layout of a created
 * MainActivity whose surface never starts the game thread.
 */
@RunWith(RobolectricTestRunner::class)
class StatusTest {
    /**
     * Only create is called, and no surface shadow is configured, so nothing deals or plays on its
     * own.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
    private val layout = Host.game(activity).layout

    /** Takes every card off the stock, by name. */
    private fun takeAll(): Map<String, CardView> =
        (1..52).map { layout.hand.removeLast() }.associateBy { it.card.toString() }

    /** Ends the running move at once, as the game clock passing would. */
    private fun step() = layout.status.process(layout.time + 100000)

    @Test
    fun readyHandsOverToAutoplayOnlyWhenNoClosedCardIsLeft() {
        layout.deal(0)
        layout.statusType = Status.Type.READY
        assertEquals(Status.Type.READY, layout.statusType)
        for (tableau in layout.tableaus) {
            // Every tableau is emptied of closed cards except the last, which keeps one.
            while (tableau.closed.size > if (tableau === layout.tableaus[6]) 1 else 0) {
                tableau.open()
                layout.hand.add(tableau.removeLast())
            }
        }
        layout.statusType = Status.Type.READY
        // One closed card is still left, so READY stays READY.
        assertEquals(Status.Type.READY, layout.statusType)
        layout.tableaus[6].open()
        layout.statusType = Status.Type.READY
        // With no closed card left, setting READY turns into ANIMATING: autoplay has begun.
        assertEquals(Status.Type.ANIMATING, layout.statusType)
    }

    @Test
    fun autoplayTriesTableauThenWasteThenStockThenRecyclesTheWaste() {
        val cards = takeAll()
        layout.tableaus[0].add(cards.getValue("♣ace"))
        layout.waste.add(cards.getValue("♦ace"))
        layout.hand.add(cards.getValue("♥ace"))
        layout.statusType = Status.Type.READY
        // The tableau's ace is moved first.
        assertSame(cards.getValue("♣ace"), layout.free)
        step()
        // Next comes the waste's ace.
        assertSame(cards.getValue("♦ace"), layout.free)
        step()
        assertSame(cards.getValue("♥ace"), layout.free)
        // The stock's ace first travels to the waste, then on to a foundation at the next step.
        assertSame(layout.waste, layout.destination)
        step()
        assertSame(cards.getValue("♥ace"), layout.free)
        step()
        // Nothing is left to move, so the game is over: three aces on the foundations, the fourth
        // empty.
        assertEquals(Status.Type.GAMEOVER, layout.statusType)
        assertEquals(listOf(1, 1, 1, 0), layout.foundations.map { it.foundationPile.size })

        // An empty stock takes back a waste that cannot be played, to deal it again in its order.
        layout.waste.add(cards.getValue("♦two"))
        layout.waste.add(cards.getValue("♦three"))
        layout.statusType = Status.Type.READY
        // The diamond three is still on top of the waste, and the diamond two cannot be played
        // from under it. The empty stock therefore takes the waste back: the two is turned at once
        // and the three stays in the stock.
        assertEquals(listOf("♦three"), layout.hand.hand.cards.map { it.toString() })
        assertSame(cards.getValue("♦two"), layout.free)
        assertEquals(0, layout.waste.cards.size)
    }

    @Test
    fun gameoverCallsGameOverOnceAfterThreeSeconds() {
        // Messages posted to the paused main looper stay queued, so the queue size shows what game
        // over posted.
        val queue = shadowOf(Looper.getMainLooper().queue) as ShadowPausedMessageQueue
        layout.time = 1000
        layout.statusType = Status.Type.GAMEOVER
        val queued = queue.internalGetSize()
        // 2999 ms after the layout's time of 1000, nothing is posted yet.
        layout.status.process(3999)
        assertEquals(queued, queue.internalGetSize())
        // Past 3000 ms one message is posted.
        layout.status.process(4001)
        assertEquals(queued + 1, queue.internalGetSize())
        // A later call posts nothing more, so it happens once.
        layout.status.process(4100)
        assertEquals(queued + 1, queue.internalGetSize())
    }
}
