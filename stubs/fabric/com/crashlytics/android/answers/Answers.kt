/*
 * Stand-in for Fabric's Answers: each custom event is written, with its attributes, to
 * android.util.Log under the tag "Answers", so it can be read.
 */
package com.crashlytics.android.answers

import android.util.Log

class Answers {
    fun logCustom(event: CustomEvent) {
        Log.i("Answers", event.name + " " + event.attributes)
    }

    companion object {
        private val instance = Answers()

        @JvmStatic
        fun getInstance() = instance
    }
}
