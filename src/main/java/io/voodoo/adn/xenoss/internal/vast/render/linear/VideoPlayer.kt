package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware
import io.voodoo.adn.xenoss.internal.vast.render.PlaybackProgress
import kotlinx.coroutines.flow.StateFlow

/**
 * Plays one video file and reports its state; it pauses and resumes with the registered lifecycle.
 */
internal interface VideoPlayer : Destroyable, LifecycleAware {

    val isPlaying: StateFlow<Boolean>

    val playbackProgress: StateFlow<PlaybackProgress?>

    val lastError: StateFlow<String?>

    val renderedFirstFrame: StateFlow<Boolean>

    var isMute: Boolean

    fun play(uriSource: String?)

    fun resume()

    fun pause()

    fun seekTo(positionMillis: Long)
}
