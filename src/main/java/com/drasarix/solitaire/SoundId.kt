/*
 * Sound names; each ordinal indexes SoundPlayer's sample id array.
 */
package com.drasarix.solitaire

internal enum class SoundId {
    shuffle, drag, land
}
