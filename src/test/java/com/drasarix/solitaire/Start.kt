package com.drasarix.solitaire

import android.graphics.Bitmap
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tracking.TrackingServer
import java.io.File

/*
 * The start: launches MainActivity under Robolectric as a device would (extra "new", or the
 * system property extra=replay), with the host's part and the stand-in tracking server, lets the
 * game deal and open, then saves the screen as target/screen.png and prints the time label.
 * Run with: mvn -q test -Dtest=Start [-Dextra=replay]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HostSurfaceView::class])
class Start {
    @Test
    fun start() {
        val server = TrackingServer()
        System.setProperty("installTrackUrl", server.url)
        val activity = Host.launch(System.getProperty("extra", "new")).get()
        Host.dealt(activity)
        Host.run(1500)
        val png = File("target/screen.png")
        val screen = Host.holder(activity).screen
        synchronized(screen) { png.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        println("screen: " + png.absolutePath)
        println("time: " + activity.findViewById<TextView>(R.id.timeTextView)!!.text)
        Host.finish()
        server.stop()
    }
}
