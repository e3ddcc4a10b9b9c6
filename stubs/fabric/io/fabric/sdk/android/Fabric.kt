/*
 * Stand-in for the Fabric SDK, which no registry here serves: it only records which kits were
 * started, in android.util.Log under the tag "Fabric".
 */
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

class Fabric {
    companion object {
        @JvmStatic
        fun with(context: Context, vararg kits: Any) {
            Log.i("Fabric", "started " + kits.joinToString { it.javaClass.simpleName })
        }
    }
}
