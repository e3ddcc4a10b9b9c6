/*
 * Records an install once per device by requesting a tracking URL on a background thread.
 * doInBackground first calls isTracked, which answers from the companion flag or else from a
 * SharedPreferences boolean. It then builds the URL from ANDROID_ID and appId, opens the
 * connection, and reads the reply. Only after the read succeeds does it log an event and call
 * saveTracked. That makes every later run return 0 before any request is made.
 */
package com.drasarix.solitaire.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.provider.Settings
import android.util.Log
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class TrackInstall (private val appId: String, private val context: Context)
    : AsyncTask<Int, Unit, Int>() {


    @SuppressLint("HardwareIds")
    override fun doInBackground(vararg params: Int?): Int {
        //Return 1 once the install is recorded, return 0 if already tracked or the request could not be made
        if(isTracked())
            return 0

        val androidId = getAndroidId(context)

        // A set installTrackUrl system property replaces the default base address. The query
        // always adds event=install plus the device and app ids.
        val installTrackUrl = getInstallTrackUrl(androidId)

        val url: URL
        try {
            url = URL(installTrackUrl)
        } catch (e: MalformedURLException) {
            return 0
        }

        // Open a connection to the URL
        val urlConnection: HttpURLConnection
        try {
            urlConnection = url.openConnection() as HttpURLConnection
        } catch (e: IOException) {
            FLog.fail("installTrack", "Connection Error")
            return 0
        }

        // A request that could not be made is logged and returns 0, so a later resume tries again.
        try {
            val bis = BufferedInputStream(urlConnection.inputStream)
            val b = ByteArray(10000)
            // Only one read of up to 10000 bytes is made, and its result goes only to the debug
            // log. Any bytes past that first read are ignored.
            val readBytes = bis.read(b)

            if (readBytes > 0)
                Log.d("TRACK", String(b, 0, readBytes, Charsets.UTF_8))

        } catch (e: IOException) {
            FLog.fail("installTrack", "Read Fail")
            return 0
        }
        urlConnection.disconnect()
        FLog.event("installTrack")
        saveTracked()
        return 1
    }

    override fun onPostExecute(result: Int) {

    }

    override fun onCancelled() {
        super.onCancelled()
    }
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context) : String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
    private fun getInstallTrackUrl(androidId: String) : String = System.getProperty("installTrackUrl", "https://imo.im/imosdk/") + "?event=install&android_id=$androidId&app_id=$appId"

    fun saveTracked() {
        // The flag is set before the preference is written. As a result, isTracked in this process
        // answers true even if apply has not yet reached disk.
        isTrackedNow = true
        val prefs = context.getSharedPreferences(INSTAL_PREF, Context.MODE_PRIVATE).edit()
        prefs.putBoolean(INSTAL_PREF, true)
        prefs.apply()
    }
    fun isTracked(): Boolean {
        if(isTrackedNow)
            return true
        val prefs: SharedPreferences = context.getSharedPreferences(INSTAL_PREF, Context.MODE_PRIVATE)
        // Once the stored value is true, the cached flag lets later checks in this process skip
        // the preference read. A false value is read again on each check.
        isTrackedNow = prefs.getBoolean(INSTAL_PREF, false)
        return isTrackedNow
    }
    companion object {
        var INSTAL_PREF = "installTrack"
            private set
        var isTrackedNow = false
            private set
    }
}
