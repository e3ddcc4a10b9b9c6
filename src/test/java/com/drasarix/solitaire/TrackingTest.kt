/*
 * Tests install tracking and FLog. The tracking test tries first with installTrackUrl as found,
 * then against a local TrackingServer. It resets the in-memory flags by reflection, as a new
 * process would. Pause and resume start each new attempt. Answers log lines and the installTrack
 * preference show the outcome.
 */
package com.drasarix.solitaire

import android.content.Context
import android.provider.Settings
import com.drasarix.solitaire.util.FLog
import com.drasarix.solitaire.util.TrackInstall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import tracking.TrackingServer

/*
 * Install tracking against the stand-in tracking server, and event logging to Answers.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HostSurfaceView::class])
class TrackingTest {
    /**
     * The property as found when the test is built; finish puts it back after each test.
     */
    private val down = System.getProperty("installTrackUrl")

    @After
    fun finish() {
        Host.finish()
        System.setProperty("installTrackUrl", down)
    }

    /**
     * The messages logged under the Answers tag, in order.
     */
    private fun answers() = ShadowLog.getLogsForTag("Answers").map { it.msg }

    /** Forgets what this process knew, as a new process would. */
    private fun newProcess(type: Class<*>, field: String, value: Any?) =
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, value)

    @Test
    fun installIsTrackedOnceAfterTheServerAnswers() {
        // Clears the in-memory tracked flag so this launch tries to track.
        newProcess(TrackInstall::class.java, "isTrackedNow", false)
        val controller = Host.launch("new")
        val activity = controller.get()
        val prefs = activity.getSharedPreferences("installTrack", Context.MODE_PRIVATE)
        // The server is down: the failure is logged and the install is not marked tracked.
        assertTrue(Host.run(5000) { "installTrack {Reason=Read Fail}" in answers() })
        Host.run(100)
        assertFalse(prefs.getBoolean("installTrack", false))

        val server = TrackingServer()
        System.setProperty("installTrackUrl", server.url)
        // Pausing and resuming makes a new attempt, now against the running server.
        controller.pause().resume()
        assertTrue(Host.run(5000) { prefs.getBoolean("installTrack", false) })
        val androidId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
        // The server got one request naming the event, the device's ANDROID_ID and the app id.
        val request = mapOf("event" to "install", "android_id" to androidId, "app_id" to "com.example.solitaire")
        assertEquals(listOf(request), server.requests)
        assertTrue("installTrack {}" in answers())

        // Later resumes, and a new process that finds the flag, send nothing.
        controller.pause().resume()
        newProcess(TrackInstall::class.java, "isTrackedNow", false)
        // Even with the in-memory flag cleared, the saved preference stops a second request.
        controller.pause().resume()
        Host.run(500)
        assertEquals(1, server.requests.size)
        server.stop()
    }

    @Test
    fun flogSendsEventsToAnswersOnceCreatedAndNeverThrows() {
        // With no FLog instance, events are dropped: nothing reaches Answers.
        newProcess(FLog::class.java, "instance", null)
        FLog.event("before")
        assertEquals(listOf<String>(), answers())

        FLog.create(RuntimeEnvironment.getApplication())
        // Once created, an event logs as its name followed by its map.
        FLog.event("deal", mapOf("cards" to "52"))
        // fail logs Reason first, then the given entries.
        FLog.fail("installTrack", "Connection Error", mapOf("code" to "7"))
        // A map whose entries throw stands for input that fails while it is read.
        val broken = object : AbstractMap<String, String>() {
            override val entries: Set<Map.Entry<String, String>> get() = throw IllegalStateException()
        }
        FLog.event("broken", broken)
        FLog.fail("broken", "none", broken)
        // Both broken calls log nothing and throw nothing; only the two good lines appear.
        assertEquals(listOf("deal {cards=52}", "installTrack {Reason=Connection Error, code=7}"), answers())
    }
}
