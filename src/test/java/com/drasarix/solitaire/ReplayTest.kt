/*
 * Each deal launches, waits until dealt, records the tableau and stock card names, then finishes
 * the activity. Comparing these lists shows what "replay" reuses and what "new" replaces.
 */
package com.drasarix.solitaire

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HostSurfaceView::class])
class ReplayTest {
    @After
    fun finish() = Host.finish()

    /** The cards of the tableaus and the stock, once dealt. */
    private fun deal(extra: String?): List<String> {
        val activity = Host.launch(extra).get()
        Host.dealt(activity)
        val layout = Host.game(activity).layout
        // Closed cards then the open top for each tableau, then the stock: the whole deal in a
        // fixed order.
        val cards = layout.tableaus.flatMap { it.tableau.closed + it.tableau.fan.card!! } + layout.hand.hand.cards
        Host.finish()
        return cards.map { it.toString() }
    }

    @Test
    fun replayDealsTheLastNewGameAgain() {
        // With nothing saved yet a replay shuffles, and keeps that deal.
        val fresh = deal("replay")
        // The second replay finds the deal kept by the first.
        assertEquals(fresh, deal("replay"))
        val first = deal("new")
        // "new" shuffles again rather than reusing the kept deal.
        assertNotEquals(fresh, first)
        // Replay now returns the newest "new" deal.
        assertEquals(first, deal("replay"))
    }
}
