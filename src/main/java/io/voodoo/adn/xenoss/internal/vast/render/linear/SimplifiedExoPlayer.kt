/*
 * Wraps a lazily built ExoPlayer behind VideoPlayer and exposes its error, progress, playing and
 * first-frame states as StateFlows. play builds the player only when none exists, attaches the
 * listener and view, then sets shouldPlayVideo so that resume and lifecycle callbacks can start
 * playback. The listener feeds the backing flows. A collector started in init turns the isPlaying
 * changes into starting or cancelling a 500 ms polling job that publishes Position values. All of
 * this runs on one main-dispatcher scope, which destroy cancels before it tears down the lifecycle
 * handler and the player.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import io.voodoo.adn.xenoss.internal.utils.LifecycleHandler
import io.voodoo.adn.xenoss.internal.vast.render.PlaybackProgress
import io.voodoo.adn.xenoss.internal.vast.render.PlaybackProgress.Finished
import io.voodoo.adn.xenoss.internal.vast.render.PlaybackProgress.Position
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class SimplifiedExoPlayer(
    private val context: Context,
    private val playerView: StyledPlayerView,
) : VideoPlayer {
    private var lifecycleHandler: LifecycleHandler? = null
    private val scope = CoroutineScope(Dispatchers.Main)
    private var playbackProgressJob: Job? = null
    private var savedSeekToPositionMillis = 0L

    /**
     * Gate for resume: play sets it, while playback ending or disposal clears it, so a lifecycle
     * resume before play or after the video finished does nothing.
     */
    private var shouldPlayVideo: Boolean = false
    private var exoPlayer: ExoPlayer? = null
    private val exoPlayerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)

            if (playbackState == Player.STATE_ENDED) {
                // When the player is already gone, 1 ms stands in for the duration so Finished
                // still carries a value.
                onPlaybackProgress(
                    Finished(exoPlayer?.duration ?: 1L),
                )

                // Clearing the gate here keeps a later lifecycle resume from starting the ended
                // video again.
                resetPlaybackState()
            }
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            // Nothing in this class sets the flag back to false, even after the player is
            // disposed.
            _renderedFirstFrame.value = true
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            _isPlaying.value = isPlaying
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            // Only the error code name is kept, not the message or the cause.
            _lastError.value = "VideoError: ${error.errorCodeName}"
        }
    }

    private val _lastError: MutableStateFlow<String?> = MutableStateFlow(null)
    override val lastError: StateFlow<String?> = _lastError

    private val _playbackProgress: MutableStateFlow<PlaybackProgress?> =
        MutableStateFlow<PlaybackProgress?>(null)

    override val playbackProgress: StateFlow<PlaybackProgress?>
        get() = _playbackProgress

    private val _isPlaying = MutableStateFlow(false)
    override val isPlaying: StateFlow<Boolean>
        get() = _isPlaying

    private val _renderedFirstFrame = MutableStateFlow(false)
    override val renderedFirstFrame: StateFlow<Boolean>
        get() = _renderedFirstFrame

    init {
        // The StateFlow emits its initial false first, so the collector's first run only cancels a
        // job that is still null.
        isPlaying
            .onEach {
                if (it) {
                    startPlaybackProgressJob()
                } else {
                    playbackProgressJob?.cancel()
                }
            }
            .launchIn(scope)
    }

    override fun play(uriSource: String?) {
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(context)
                .setPauseAtEndOfMediaItems(true)
                .build()
                .apply {
                    // Preparing the media must not start playback on its own; playback begins only
                    // through resume once shouldPlayVideo is set.
                    playWhenReady = false
                    addListener(exoPlayerListener)
                    // A mute state set before the player existed is applied to it here.
                    setMute(this, isMute)

                    setUriSource(this, uriSource)
                }

            playerView.setUseController(false)
            playerView.player = exoPlayer
        }

        shouldPlayVideo = true
        // On a repeated call with an existing player, the source is not replaced; this only
        // re-arms the gate and plays.
        resume()
    }

    private fun disposeExoPlayer() {
        playerView.onPause()
        playerView.player = null

        exoPlayer?.apply {
            removeListener(exoPlayerListener)
            release()
        }

        exoPlayer = null
        // The listener was removed before release, so the playing state is reset here by hand
        // rather than through a callback.
        _isPlaying.value = false
        shouldPlayVideo = false
    }

    override fun destroy() {
        // Cancelling first stops the isPlaying collector and any polling job before the player is
        // released.
        scope.cancel()

        lifecycleHandler?.destroy()
        lifecycleHandler = null
        disposeExoPlayer()
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        // A second registration is ignored, so only the first lifecycle drives resume and pause.
        if (lifecycleHandler != null) return

        lifecycleHandler = LifecycleHandler(
            lifecycle,
            ::resume,
            ::pause,
        )
    }

    override var isMute: Boolean = false
        set(value) {
            // The value is stored even without a player, so play can apply it when the player is
            // built.
            field = value
            exoPlayer?.apply {
                setMute(this, value)
            }
        }

    private fun isMute(player: ExoPlayer): Boolean =
        player.volume == 0f

    private fun setMute(player: ExoPlayer, isMute: Boolean) {
        player.volume = if (isMute) {
            0f
        } else {
            1f
        }
    }

    private fun setUriSource(
        player: ExoPlayer,
        uriSource: String?,
    ) {
        // A null source leaves the player without media and unprepared, and an exception while
        // setting it up is published as the last error string.
        try {
            uriSource?.apply {
                player.setMediaItem(MediaItem.fromUri(this))
                player.prepare()
            }
        } catch (e: Exception) {
            _lastError.value = e.toString()
        }
    }

    private fun resetPlaybackState() {
        shouldPlayVideo = false
        savedSeekToPositionMillis = 0L
    }

    override fun resume() {
        if (!shouldPlayVideo) return

        playerView.onResume()

        exoPlayer?.apply {
            play()
        }
    }

    override fun pause() {
        playerView.onPause()
        exoPlayer?.pause()
    }

    override fun seekTo(positionMillis: Long) {
        // The position is stored even when no player exists, though the seek itself only reaches
        // an existing player.
        savedSeekToPositionMillis = positionMillis
        exoPlayer?.apply {
            seekTo(positionMillis)
        }
    }

    private fun onPlaybackProgress(playbackProgress: PlaybackProgress) {
        _playbackProgress.value = playbackProgress
    }

    private fun startPlaybackProgressJob() {
        playbackProgressJob?.cancel()
        // The first sample comes 500 ms after playback starts, then one every 500 ms until
        // isPlaying turns false or the scope is cancelled; for example, 1.6 s of playback yields
        // three Position samples.
        playbackProgressJob = scope.launch {
            delay(500)
            while (true) {
                exoPlayer?.apply {
                    onPlaybackProgress(
                        Position(
                            currentPosition,
                            duration,
                        ),
                    )
                }

                delay(500)
            }
        }
    }
}
