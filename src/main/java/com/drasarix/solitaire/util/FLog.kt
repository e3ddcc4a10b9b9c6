/*
 * Sends analytics events through one instance held in the companion object. create must run first:
 * until then instance is null, and both fail and event return without logging anything. Each call
 * builds a CustomEvent named by id, copies every data pair into it and into a Bundle, logs it with
 * Answers, and then passes the Bundle to the private event with the type "fail" or "event".
 * Exceptions thrown along the way are caught and dropped, so they never reach the caller.
 */
package com.drasarix.solitaire.util

import android.content.Context
import android.os.Bundle
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent

class FLog(val context: Context) {

    private fun event(type: String, id: String, params: Bundle) {
    }

    companion object {
        private var instance: FLog? = null

        fun fail(id: String, reason: String, data: Map<String, String> = mapOf()) {
            try {
                instance?.run {
                    val customEvent = CustomEvent(id)
                    // The reason is stored under the key "Reason". A data entry with the same key
                    // is written later and replaces it in the Bundle.
                    customEvent.putCustomAttribute("Reason", reason)

                    val bundle = Bundle()
                    bundle.putString("Reason", reason)

                    data.forEach { (k, v) ->
                        bundle.putString(k, v)
                        customEvent.putCustomAttribute(k, v)
                    }

                    Answers.getInstance().logCustom(customEvent)
                    // Inside run, this is the instance, so this calls the private three-argument
                    // event and not the companion one.
                    event("fail", id, bundle)
                }

            } catch (e: Exception) {}
        }
        fun event(id: String, data: Map<String, String> = mapOf()) {
            try {
                instance?.run {
                    val customEvent = CustomEvent(id)

                    val bundle = Bundle()

                    data.forEach { (k, v) ->
                        bundle.putString(k, v)
                        customEvent.putCustomAttribute(k, v)
                    }

                    Answers.getInstance().logCustom(customEvent)
                    event("event", id, bundle)
                }

            } catch (e: Exception) {}
        }
        fun create(context: Context) {
            instance = FLog(context)
        }
    }
}
