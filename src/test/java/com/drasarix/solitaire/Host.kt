package com.drasarix.solitaire

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.drasarix.solitaire.status.Status
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView

/*
 * The host's part of a device that Robolectric leaves out, for the start and the tests: a
 * SurfaceView whose holder has a valid surface, is created and sized like a phone screen after
 * layout, and draws into a bitmap; and the launch of MainActivity as a device would do it.
 */
@Implements(SurfaceView::class)
class HostSurfaceView : ShadowSurfaceView() {
    private val holder = HostHolder()

    @Implementation
    override fun getHolder(): SurfaceHolder = holder
}

class HostHolder : SurfaceHolder {
    private val frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
    /** The last frame posted: the screen. */
    val screen: Bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
    private val surface = object : Surface() {
        override fun isValid() = true
    }

    override fun addCallback(callback: SurfaceHolder.Callback) {
        // As Android does after layout, on the main thread.
        Handler(Looper.getMainLooper()).post {
            callback.surfaceCreated(this)
            callback.surfaceChanged(this, PixelFormat.RGBA_8888, WIDTH, HEIGHT)
        }
    }

    override fun lockCanvas() = Canvas(frame)
    override fun lockCanvas(dirty: Rect?) = lockCanvas()

    override fun unlockCanvasAndPost(canvas: Canvas) {
        synchronized(screen) { Canvas(screen).drawBitmap(frame, 0f, 0f, null) }
    }

    fun pixel(x: Float, y: Float) = synchronized(screen) { screen.getPixel(x.toInt(), y.toInt()) }

    override fun getSurface(): Surface = surface
    override fun getSurfaceFrame() = Rect(0, 0, WIDTH, HEIGHT)
    override fun removeCallback(callback: SurfaceHolder.Callback) {}
    override fun isCreating() = false
    override fun setType(type: Int) {}
    override fun setFixedSize(width: Int, height: Int) {}
    override fun setSizeFromLayout() {}
    override fun setFormat(format: Int) {}
    override fun setKeepScreenOn(screenOn: Boolean) {}

    companion object {
        const val WIDTH = 1080
        const val HEIGHT = 1920
    }
}

object Host {
    private val launched = ArrayList<ActivityController<MainActivity>>()

    /**
     * Launches MainActivity with the given extra ("new", "replay" or none), as a device would.
     */
    fun launch(extra: String?): ActivityController<MainActivity> {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val intent = Intent(context, MainActivity::class.java)
        if (extra != null) intent.putExtra(MainActivity.EXTRA_MESSAGE, extra)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        launched.add(controller)
        idle()
        return controller
    }

    /**
     * Destroys what is still running, which ends its game thread.
     */
    fun finish() {
        for (controller in launched) {
            if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        }
        launched.clear()
    }

    /**
     * Launches with "replay" after saving, where GameView keeps a deal, one whose tableaus show the
     * given tops (left to right) and whose stock has the given cards on top (top first); the other
     * cards follow in deck order.
     */
    fun launchDeal(tops: List<String>, stock: List<String>): ActivityController<MainActivity> {
        val deal = arrayOfNulls<String>(52)
        tops.forEachIndexed { j, card -> deal[TOPS[j]] = card }
        stock.forEachIndexed { k, card -> deal[23 - k] = card }
        val rest = Hand().cards.map { it.toString() }.filter { it !in deal }.iterator()
        for (i in deal.indices) if (deal[i] == null) deal[i] = rest.next()
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
            .edit().putString(GameView.DEAL, deal.joinToString(",")).commit()
        return launch("replay")
    }

    /** Where in a deal, bottom first, each tableau's top card lies. */
    private val TOPS = listOf(51, 44, 38, 33, 29, 26, 24)

    fun game(activity: MainActivity): GameView =
        MainActivity::class.java.getDeclaredField("view").apply { isAccessible = true }.get(activity) as GameView

    fun holder(activity: MainActivity) =
        activity.findViewById<SurfaceView>(R.id.surfaceView)!!.holder as HostHolder

    /**
     * Runs what the game posted to the main thread, as the device's main loop would.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Lets the game run on the wall clock, with the main loop idled, for the given time or until
     * the condition holds; tells whether it held.
     */
    fun run(millis: Long, until: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            idle()
            if (until()) return true
            Thread.sleep(10)
        }
        return false
    }

    fun waitFor(game: () -> GameView, millis: Long = 5000, condition: (LayoutView) -> Boolean) {
        val held = run(millis) { val view = game(); synchronized(view) { condition(view.layout) } }
        if (!held) throw AssertionError("timed out")
    }

    fun dealt(activity: MainActivity) =
        waitFor({ game(activity) }) { it.hand.cards.size == 24 && it.statusType == Status.Type.READY }

    fun ready(activity: MainActivity) = waitFor({ game(activity) }) { it.statusType == Status.Type.READY }

    /**
     * Presses at from, moves to to and releases there, as a finger would; held for 150 ms, so not
     * a tap.
     */
    fun drag(activity: MainActivity, from: Point, to: Point) {
        touch(activity, MotionEvent.ACTION_DOWN, from.x, from.y)
        Thread.sleep(150)
        touch(activity, MotionEvent.ACTION_MOVE, to.x, to.y)
        touch(activity, MotionEvent.ACTION_UP, to.x, to.y)
    }

    fun touch(activity: MainActivity, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }
}
