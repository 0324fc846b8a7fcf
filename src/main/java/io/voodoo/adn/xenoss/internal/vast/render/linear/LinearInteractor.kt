package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate
import io.voodoo.adn.xenoss.internal.vast.render.PlaybackProgress

/**
 * Callbacks from the linear renderer: player state and the user's actions on the video.
 */
internal interface LinearInteractor {

    fun onIsPlaying(isPlaying: Boolean)

    fun onProgress(progress: PlaybackProgress?)

    fun onError(error: String?)

    fun onDisplayed()

    fun onMuteChange(mute: Boolean)

    fun onPrivacyClick()

    fun onSkip()

    fun onClickThrough(clickCoordinate: ClickCoordinate?)

    fun onIconClick()

    fun onIconDisplayed()
}
