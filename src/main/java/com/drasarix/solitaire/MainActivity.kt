/*
 * Hosts the solitaire game screen: it builds one GameView on the layout's SurfaceView, passes
 * touch events to it, and shows the elapsed time the game reports. The intent extra picks between
 * a new game and a replay. Game callbacks (setTime, gameOver) are turned into Handler messages,
 * and handleMessage applies them. Game over, and a confirmed new-game prompt, call recreate(), so
 * onDestroy tears down the current GameView and onCreate builds a fresh one.
 */
package com.drasarix.solitaire

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.drasarix.solitaire.util.FLog
import com.drasarix.solitaire.util.TrackInstall
import io.fabric.sdk.android.Fabric

class MainActivity : AppCompatActivity() {
    private var alert: AlertDialog? = null
    private var view: GameView? = null

    // Created on the main thread, so game events are applied on the UI thread
    private val handler = object : Handler() {
        // Dispatches on msg.what against MessageFunctions values. The time label reads timeText
        // when the message is handled rather than from the message, so several quick setTime calls
        // all show the latest text.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg != null) {
                val what = msg.what
                if (what == MessageFunctions.gameover.value) {
                    this@MainActivity.recreate()

                } else if (what == MessageFunctions.setTime.value) {
                    val tv = findViewById<View>(R.id.timeTextView) as TextView
                    tv.text = timeText
                }
            }
        }
    }
    /**
     * Written by setTime and read later in handleMessage; it only carries the most recent value.
     */
    private var timeText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())


        FLog.create(this)

        // getStringExtra gives null when the extra is absent, which falls to the else branch; only
        // the exact string "replay" sets replay to true.
        val replay = when(intent.getStringExtra(EXTRA_MESSAGE)) {
            "new" -> false
            "replay" -> true
            else -> false
        }

        // Must come before start(), which looks up R.id.surfaceView in this layout.
        setContentView(R.layout.activity_main)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Volume keys control the music stream, the same stream the pre-21 SoundPool plays on.
        volumeControlStream = AudioManager.STREAM_MUSIC
        start(replay)

        // SoundPlayer is a process-wide singleton that skips ids it already loaded, so a
        // recreate() does not load the samples again.
        loadSounds()
    }

    private fun loadSounds() {
        val sp = SoundPlayer.instance()
        sp.load(SoundId.drag, this, R.raw.drag)
        sp.load(SoundId.shuffle, this, R.raw.cards)
        sp.load(SoundId.land, this, R.raw.land)
    }

    /**
     * The dialog is stored in alert so that either button, or onDestroy, can hide it; confirming
     * calls recreate(), which discards the running game.
     */
    fun onNewGameClicked(arg: View) {
        val bld = AlertDialog.Builder(this)
        bld.setMessage("Do you want to cancel the current and start a new game")
        bld.setNegativeButton("Yes") {
            _, _ ->
            recreate()
            alert?.hide()
            alert = null
        }
        bld.setNeutralButton("No") {
            _, _ ->
            alert?.hide()
            alert = null
        }

        alert = bld.create()
        alert!!.show()
    }

    /**
     * The null check keeps a second call from creating another GameView over the same surface
     * holder.
     */
    private fun start(replay: Boolean) {
        if (view == null) {
            val surface = findViewById<View>(R.id.surfaceView) as SurfaceView
            val holder = surface.holder
            FLog.event("start")

            view = GameView(this, holder, replay)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!TrackInstall.isTrackedNow) {
            val trackInstall = TrackInstall("com.example.solitaire", this)
            // Only runs while TrackInstall.isTrackedNow() is false, so it can be started again on
            // each resume until that reports true.
            trackInstall.execute(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()

        // ACTION_MASK removes the pointer-index bits, so secondary-pointer down/up events land in
        // the else branch. All events are consumed by returning true, and every branch needs view
        // to be non-null.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> view!!.touchBegan(x, y)
            MotionEvent.ACTION_MOVE -> view!!.touchMoved(x, y)
            MotionEvent.ACTION_UP -> view!!.touchEnded(x, y)
            MotionEvent.ACTION_CANCEL -> {
                view!!.touchCancelled(x, y)
                Log.d("TOUCH", "Other")
            }
            else -> Log.d("TOUCH", "Other")
        }
        return true
    }

    override fun onDestroy() {
        // The view is destroyed before super.onDestroy(), and any open dialog is hidden so it does
        // not outlive the activity.
        view!!.destroy()
        view = null

        alert?.hide()
        alert = null
        super.onDestroy()
    }

    private fun gotoPauseScreen(message: String) {
        finish()
    }

    /**
     * Stores the text first and then posts a message, so the TextView is only touched from the
     * handler.
     */
    fun setTime(text: String) {
        this.timeText = text
        val msg = handler.obtainMessage(MessageFunctions.setTime.value)
        handler.sendMessage(msg)
    }

    fun gameOver() {
        val msg = handler.obtainMessage(MessageFunctions.gameover.value)
        handler.sendMessage(msg)
    }

    /**
     * value is what goes into Message.what, and handleMessage compares against it.
     */
    enum class MessageFunctions(val value: Int) {
        gameover(1), setTime(2)
    }

    companion object {
        /**
         * Intent extra key read in onCreate; its value is "new" or "replay".
         */
        val EXTRA_MESSAGE = "com.example.solitaire.MESSAGE"
    }
}
