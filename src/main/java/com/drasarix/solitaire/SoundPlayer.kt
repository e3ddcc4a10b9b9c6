/*
 * One lazily created SoundPool wrapper that loads each SoundId's sample once and plays it at full
 * volume unless isMute is set. Loaded sample ids are kept in an array indexed by enum ordinal,
 * where 0 means not loaded yet.
 */
package com.drasarix.solitaire

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build

internal class SoundPlayer private constructor() {
    private val soundPool: SoundPool
    private val soundIds: IntArray
    var isMute = false

    init {

        // API 21 and above build the pool with game and sonification attributes; older devices use
        // the legacy constructor on the music stream. Both allow 10 simultaneous streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val attrs = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            soundPool = SoundPool.Builder().setMaxStreams(10).setAudioAttributes(attrs).build()
        } else
            soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 0)
        soundIds = IntArray(SoundId.values().size)
    }

    fun load(id: SoundId, context: Context, resId: Int) {
        // Each sound is loaded once; SoundPool sample ids start at 1
        if (soundIds[id.ordinal] == 0)
            soundIds[id.ordinal] = soundPool.load(context, resId, 1)
    }

    fun play(id: SoundId) {
        if (isMute) return
        // Equal left and right volume 1, priority 1, no loop, normal playback rate.
        soundPool.play(soundIds[id.ordinal], 1f, 1f, 1, 0, 1f)
    }

    companion object {

        private var singleton: SoundPlayer? = null

        internal fun instance(): SoundPlayer {
            if (singleton == null)
                singleton = SoundPlayer()
            return singleton!!
        }
    }
}
