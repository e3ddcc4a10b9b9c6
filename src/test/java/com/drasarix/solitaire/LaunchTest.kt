/*
 * Launches with "new" and checks the two views, the single logged start and the dealt layout.
 * Tableau j holds j closed cards under one face-up card. The 24 stock cards plus 21 closed and 7
 * open tableau cards make 52 distinct cards.
 */
package com.drasarix.solitaire

import android.view.SurfaceView
import android.widget.TextView
import com.drasarix.solitaire.card.CardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HostSurfaceView::class])
class LaunchTest {
    @After
    fun finish() = Host.finish()

    @Test
    fun launchShowsTheLayoutAndDeals() {
        val activity = Host.launch("new").get()
        assertNotNull(activity.findViewById<TextView>(R.id.timeTextView))
        assertNotNull(activity.findViewById<SurfaceView>(R.id.surfaceView))
        // Exactly one start is logged for the launch.
        assertEquals(1, ShadowLog.getLogsForTag("Answers").count { it.msg.startsWith("start ") })

        Host.dealt(activity)
        val layout = Host.game(activity).layout
        for (j in 0 until 7) {
            val tableau = layout.tableaus[j]
            assertEquals(j, tableau.closed.size)
            assertEquals(CardView.Side.up, tableau.fan.card!!.side)
            // No child fan yet, so each tableau shows a single open card.
            assertNull(tableau.fan.child)
        }
        val cards = layout.hand.hand.cards + layout.tableaus.flatMap { it.tableau.closed + it.tableau.fan.card!! }
        // A repeated card would make the set smaller than 52.
        assertEquals(52, cards.map { it.toString() }.toSet().size)
    }
}
