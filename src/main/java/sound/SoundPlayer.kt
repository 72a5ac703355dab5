package sound

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import app.prefs.SettingsPrefs
import info.velreto.machigaisagashi.R

/**
 * Plays the sound effects and the looping BGM from res/raw. Both obey SettingsPrefs: effects are
 * skipped while they are off, and the BGM starts only while it is on.
 */
class SoundPlayer(
    private val context: Context,
    private val settingsPrefs: SettingsPrefs
) {
    /**
     * initialize() must run before any other call, or this lateinit access throws.
     */
    internal lateinit var soundPool: SoundPool
    private val soundIds = mutableMapOf<Int, Int>()
    private var bgmSoundId = 0
    private var bgmLoaded = false
    private var bgmWanted = false
    private var bgmStreamId = 0

    fun initialize() {
        soundPool = SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()
        // Loading is asynchronous: a BGM asked for before its sample is ready starts once it is.
        soundPool.setOnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == bgmSoundId && status == 0) {
                bgmLoaded = true
                if (bgmWanted) startBgm()
            }
        }
        for (resId in listOf(R.raw.button, R.raw.incorrect2, R.raw.decision5)) {
            // Preloaded. Any other id is loaded on its first playSe.
            soundIds[resId] = soundPool.load(context, resId, 1)
        }
        bgmSoundId = soundPool.load(context, R.raw.bgm, 1)
    }

    fun playSe(resId: Int, volume: Float = 1f) {
        if (!settingsPrefs.isSoundEffectEnabled) return
        val soundId = soundIds.getOrPut(resId) { soundPool.load(context, resId, 1) }
        soundPool.play(soundId, volume, volume, 1, 0, 1f)
    }

    fun startBgm() {
        bgmWanted = true
        // bgmWanted is recorded even on an early return, so the load listener can start the BGM
        // later. A nonzero stream id prevents a second loop.
        if (!settingsPrefs.isBgmEnabled || !bgmLoaded || bgmStreamId != 0) return
        // Loops forever (-1) at priority 0, below the effects' priority 1.
        bgmStreamId = soundPool.play(bgmSoundId, BGM_VOLUME, BGM_VOLUME, 0, -1, 1f)
    }

    fun stopBgm() {
        bgmWanted = false
        if (bgmStreamId != 0) soundPool.stop(bgmStreamId)
        // SoundPool stream ids are never 0, so 0 stands for no stream.
        bgmStreamId = 0
    }

    fun pauseBgm() {
        if (bgmStreamId != 0) soundPool.pause(bgmStreamId)
    }

    fun resumeBgm() {
        if (bgmStreamId != 0) soundPool.resume(bgmStreamId)
    }

    /** The whole app went to the background. */
    fun pause() {
        // Pauses every active stream, the BGM included. autoResume resumes only those.
        soundPool.autoPause()
    }

    fun resume() {
        soundPool.autoResume()
    }

    private companion object {
        const val BGM_VOLUME = 0.5f
    }
}
