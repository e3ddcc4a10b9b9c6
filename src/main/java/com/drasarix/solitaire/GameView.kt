/*
 * Runs the game loop on its own thread while the drawing surface exists. The surface callbacks
 * start the thread on creation, record the size on change, and stop and join the thread on
 * destruction. Once a nonzero size is known, the loop deals a hand into a new LayoutView:
 * shuffled, or in the saved order when replaying. It then renders a frame about every 17 ms. Touch
 * handling from other threads and rendering both hold this object's lock, so they never run at the
 * same time.
 */
package com.drasarix.solitaire

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.Log
import android.view.SurfaceHolder

import java.util.Date

class GameView(private var context: MainActivity?,
               private val surfaceHolder: SurfaceHolder,
               var replay: Boolean) : Runnable {
    private val paint = Paint()
    private val size = Point()
    private var canvas: Canvas? = null

    var layout: LayoutView
    private var gameThread: Thread? = null
    @Volatile internal var playing: Boolean = false

    /**
     * Loop time of the last frame, which control uses to work out how long to sleep.
     */
    private var time = 0L // milliseconds, since start
    private var timeOffset = 0L
    private var started = false

    val surfaceHolderCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            Log.d("Surface", "Created: $started, $playing")
            // Zeroing the size makes the loop wait for surfaceChanged to supply real dimensions
            // before dealing.
            setSize(0, 0)
            resume()
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Log.d("Surface", "Changed")
            setSize(width, height)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Log.d("Surface", "Destroyed")
            pause()
        }
    }

    fun setSize(width: Int, height: Int) {
        size.x = width.toFloat()
        size.y = height.toFloat()
    }

    private fun start(time: Long) {
        val hand = Hand()
        // A replay deals the order saved by the last new game; with none saved it shuffles too.
        val deal = if (replay) context?.getPreferences(Context.MODE_PRIVATE)?.getString(DEAL, null) else null
        if (deal == null) {
            hand.shuffle()
        } else {
            // Maps each card's string form back to its card, so the saved names rebuild the same
            // order; a name matching no card makes getValue throw.
            val cards = hand.cards.associateBy { it.toString() }
            deal.split(",").forEachIndexed { i, card -> hand.cards[i] = cards.getValue(card) }
        }
        layout = LayoutView(Layout(hand), this)
        // A deal read from preferences is not written again; only a fresh shuffle is saved.
        saveState(deal != null)
        // The setter derives card and block sizes from this size, so it must run before dealing.
        layout.size = size
        layout.deal(time)

        started = true
    }

    init {
        surfaceHolder.addCallback(surfaceHolderCallback)

        // Placeholder so layout is always set; start replaces it with the real deal.
        layout = LayoutView(Layout(Hand()), this)
    }

    override fun run() {
        if (!started) {
            // Only reset before the first deal, so after a pause the clock keeps counting from the
            // first run, including the paused time.
            timeOffset = Date().time
        }

        Log.d("Started", "Started")

        // Ends when pause clears playing or destroy clears context.
        while(playing && context != null) {
            val currentTime = Date().time - timeOffset

            // The deal waits until surfaceChanged has supplied a nonzero width and height.
            if (!started && size.x > 0 && size.y > 0) {
                start(currentTime)
            }

            if (started) {
                synchronized(this) {
                    render(currentTime)
                }
            }

            time = currentTime
            control()
        }
    }

    fun gameOver() {
        context?.gameOver()
    }
    fun setTime(text: String) {
        context?.setTime(text)
    }
    /**
     * Keeps the order of a freshly shuffled hand, for a later replay; a replayed one is kept already.
     */
    private fun saveState(replay: Boolean) {
        if (!replay) {
            val deal = layout.layout.hand.cards.joinToString(",")
            // apply writes the preference asynchronously.
            context?.getPreferences(Context.MODE_PRIVATE)?.edit()?.putString(DEAL, deal)?.apply()
        }
    }

    private fun render(time: Long) {
        // Frames are skipped while the surface is not valid.
        if (surfaceHolder.surface.isValid) {
            canvas = surfaceHolder.lockCanvas()
            canvas?.let {
                it.drawColor(COLOR_BACKGROUND)
                layout.render(it, time)

                surfaceHolder.unlockCanvasAndPost(it)
            }
        }
    }

    private fun control() {
        val currentTime = Date().time - timeOffset
        // Aims for one frame per 17 ms. For example, with time at 1000 and now 1005 it sleeps 12
        // ms; if a frame took longer than 17 ms, sleep is zero or less and the loop goes straight
        // on.
        val sleep = time + 17 - currentTime

        try {
            Log.d("Sleep", sleep.toString())
            if (sleep > 0)
                Thread.sleep(sleep)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    private fun pause() {
        playing = false
        try {
            // Waits for the loop to exit, so nothing draws after the surface is destroyed. It
            // requires resume to have created the thread first.
            gameThread!!.join()
        } catch (e: InterruptedException) {
            Log.d("Surface", "PauseInt")
        }

    }

    private fun resume() {
        // Guard so a second surfaceCreated never starts a second loop thread.
        if (!playing) {
            playing = true

            gameThread = Thread(this)
            gameThread!!.start()

        }
    }

    fun touchBegan(x: Int, y: Int) {
        if (started) {
            synchronized(this) {
                layout.touchBegin(x.toFloat(), y.toFloat())
            }
        }
    }

    fun touchMoved(x: Int, y: Int) {
        if (started) {
            synchronized(this) {
                layout.touchMoved(x.toFloat(), y.toFloat())
            }
        }
    }

    fun touchEnded(x: Int, y: Int) {
        if (started) {
            synchronized(this) {
                layout.touchEnded(x.toFloat(), y.toFloat())
            }
        }
    }

    fun touchCancelled(x: Int, y: Int) {
        if (started) {
            synchronized(this) {
                layout.touchCancelled(x.toFloat(), y.toFloat())
            }
        }
    }

    fun destroy() {
        // Clearing context ends the loop and turns the calls to the activity into no-ops.
        context = null
    }

    companion object {
        /**
         * Preferences key of the last new game's deal: the hand's cards, bottom first.
         */
        const val DEAL = "deal"
    }
}
