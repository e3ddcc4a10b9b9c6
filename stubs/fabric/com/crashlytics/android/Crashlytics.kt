/*
 * Stand-in for the Crashlytics kit of the Fabric SDK: a kit to hand to Fabric.with, nothing more.
 */
package com.crashlytics.android

class Crashlytics
