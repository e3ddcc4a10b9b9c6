/*
 * Stand-in for Fabric's CustomEvent: a named event with string attributes.
 */
package com.crashlytics.android.answers

class CustomEvent(val name: String) {
    val attributes = LinkedHashMap<String, String>()

    fun putCustomAttribute(key: String, value: String): CustomEvent {
        attributes[key] = value
        return this
    }
}
