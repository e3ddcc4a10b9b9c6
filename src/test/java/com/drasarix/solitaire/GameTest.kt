/*
 * Each test launches MainActivity through Host with "new" and waits until the cards are dealt. It
 * then drives the game on the wall clock, reads its piles under the game's lock, and checks the
 * time label, the screen pixels, the "start " log lines and which activity the controller holds.
 */
package com.drasarix.solitaire

import android.app.AlertDialog
import android.graphics.Color
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.drasarix.solitaire.card.CardView
import com.drasarix.solitaire.status.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

/*
 * The clock, autoplay to game over, and the New Game dialog in the running app.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HostSurfaceView::class])
class GameTest {
    @After
    fun finish() = Host.finish()

    /**
     * The time label as text; the tests read it as minutes and seconds, so 1 s of play reads
     * "0:01".
     */
    private fun label(activity: MainActivity) = activity.findViewById<TextView>(R.id.timeTextView)!!.text.toString()

    /**
     * Counts the "start " lines logged under the Answers tag, one for each game begun.
     */
    private fun starts() = ShadowLog.getLogsForTag("Answers").count { it.msg.startsWith("start ") }

    /**
     * The stock's card names in order; two different deals give two different lists.
     */
    private fun stock(activity: MainActivity) = Host.game(activity).layout.hand.hand.cards.map { it.toString() }

    @Test
    fun clockShowsTheElapsedGameTime() {
        val activity = Host.launch("new").get()
        Host.dealt(activity)
        assertTrue(Host.run(3000) { label(activity) == "0:01" })
        assertTrue(Host.run(3000) { label(activity) == "0:02" })
    }

    @Test
    fun gameWithNoClosedCardPlaysItselfToTheEndThenStartsOneNewGame() {
        val controller = Host.launch("new")
        val activity = controller.get()
        Host.dealt(activity)
        val game = Host.game(activity)
        // No short series of touches reaches the end of a game, so the dealt cards are laid out,
        // through the piles' own removeLast and add, with no closed card: the tableaus keep their
        // open cards, the rest goes onto the waste, aces on top.
        synchronized(game) {
            val layout = game.layout
            val cards = ArrayList<CardView>()
            for (tableau in layout.tableaus) {
                // The top card is lifted off so that the closed cards beneath can be taken, then
                // put back at the end of the loop.
                val top = tableau.removeLast()
                while (tableau.closed.isNotEmpty()) {
                    // Each pass opens one closed card and removes it, so every tableau runs out of
                    // closed cards and the loop ends.
                    tableau.open()
                    cards.add(tableau.removeLast())
                }
                tableau.add(top)
            }
            while (!layout.hand.isEmpty()) cards.add(layout.hand.removeLast())
            // The cards go on in falling rank, so the aces lie on top of the waste, then the twos,
            // and so on. Every card then comes off the waste in an order the foundations can take,
            // whatever the suits.
            cards.sortedByDescending { it.card.rank.value }.forEach { layout.waste.add(it) }
            // With no closed card left, setting READY hands over to autoplay (see StatusTest).
            layout.statusType = Status.Type.READY
        }
        // Autoplay moves one card at a time with animation, so the wait is long.
        Host.waitFor({ game }, 60000) { it.statusType == Status.Type.GAMEOVER }
        assertEquals(Status.Type.GAMEOVER, game.layout.status.type)
        // All 52 cards must end on the foundations, none left in another pile.
        assertEquals(52, game.layout.foundations.sumOf { it.foundationPile.size })

        // The overlay dims the board around a white box, and the clock stands still.
        Host.run(100)
        val holder = Host.holder(activity)
        // The centre of the 1080 × 1920 screen lies inside the white box.
        assertEquals(Color.WHITE, holder.pixel(540f, 1070f))
        // A point near the bottom left edge is dimmed, so its red channel falls below 100.
        assertTrue(Color.red(holder.pixel(5f, 1900f)) < 100)
        val time = label(activity)
        // After 1.5 s more the label is unchanged, which shows the clock has stopped.
        Host.run(1500)
        assertEquals(time, label(activity))

        // After game over the app replaces the activity by itself, within 3 s.
        assertTrue(Host.run(3000) { controller.get() !== activity })
        Host.dealt(controller.get())
        Host.run(500)
        // Two starts: the first launch and the game the app began on its own.
        assertEquals(2, starts())
    }

    @Test
    fun newGameAsksFirstThenYesDealsAgainAndNoPlaysOn() {
        val controller = Host.launch("new")
        val activity = controller.get()
        Host.dealt(activity)
        val stock = stock(activity)
        // The first Button among the children of the content root is taken as the New Game button.
        val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val button = (0 until root.childCount).map { root.getChildAt(it) }.first { it is Button }

        button.performClick()
        var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Do you want to cancel the current and start a new game", shadowOf(dialog).message)
        // The neutral answer closes the dialog and keeps the same activity and the same stock.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        Host.idle()
        assertFalse(dialog.isShowing)
        assertSame(activity, controller.get())
        assertEquals(stock, stock(activity))

        button.performClick()
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The negative answer brings a new activity, with a stock that differs from the old one.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Host.idle()
        assertNotSame(activity, controller.get())
        Host.dealt(controller.get())
        assertNotEquals(stock, stock(controller.get()))
    }
}
