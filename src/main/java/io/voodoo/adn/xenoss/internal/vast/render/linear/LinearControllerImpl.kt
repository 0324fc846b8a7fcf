/*
 * Connects a VAST linear creative's renderer to tracking, outbound links and the ad's listeners.
 * It initialises the renderer with itself as the interactor and then turns the renderer's
 * callbacks into tracking beacons, link opens and events on a shared flow. Tracking calls carry
 * playerPositionMillis, which only onProgress updates, so each beacon uses the last reported
 * position. The play-state observer and event emission run on a main-thread scope, which destroy
 * cancels before it tears down the renderer.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.vast.render.Linear
import io.voodoo.adn.xenoss.internal.vast.render.PlaybackProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class LinearControllerImpl(
    private val linear: Linear,
    private val renderer: LinearRenderer,
    private val externalLinkHandler: ExternalLinkHandler,
    private val vastOptions: VastOptions,
) : LinearController {

    /**
     * Set by a skip so that later progress neither tracks nor emits Complete; it is cleared when a
     * Finished progress arrives.
     */
    private var isSkipped = false

    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Has no replay, so an event emitted while nothing is collecting is lost.
     */
    private val _event = MutableSharedFlow<LinearControllerEvent>()
    override val event: Flow<LinearControllerEvent> = _event
    override var playerPositionMillis: Int = 0
        private set

    private val assetUri = linear.networkMediaResource
    private val tracker = LinearVastTracker.from(linear.tracking)
    private val iconTracker = IconVastTracker(
        onIconClickTracking = linear.icon?.clickTracking,
        onIconViewTracking = linear.icon?.viewTracking,
    )
    private val _isPlaying: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val isPlaying: StateFlow<Boolean> = _isPlaying

    init {
        // Passes this as the LinearInteractor, so the renderer's callbacks reach the override
        // methods below.
        renderer.init(vastOptions, this)

        // StateFlow skips values equal to the current one, so repeated onIsPlaying calls with the
        // same value track resume or pause only once per change.
        isPlaying.onEach { isPlaying ->
            if (isPlaying) {
                tracker.trackResume(playerPositionMillis, assetUri = assetUri)
            } else {
                tracker.trackPause(playerPositionMillis, assetUri = assetUri)
            }
        }.launchIn(scope)
    }

    /**
     * Each event is emitted in its own coroutine, so renderer callbacks return without suspending.
     */
    private fun onEvent(event: LinearControllerEvent): Job = scope.launch { _event.emit(event) }

    override suspend fun show() {
        renderer.show(linear)
    }

    override fun destroy() {
        scope.cancel()
        renderer.destroy()
    }

    override fun onMuteChange(mute: Boolean) {
        if (mute) tracker.trackMute(
            playerPositionMillis,
            assetUri = assetUri
        ) else tracker.trackUnMute(
            playerPositionMillis,
            assetUri = assetUri
        )
    }

    override fun onIconClick() {
        // Without an icon click-through URL, neither the click is tracked nor a link opened.
        val clickThroughUrl = linear.icon?.clickThroughUrl ?: return
        iconTracker.trackClick(
            playerPositionMillis,
            assetUri = assetUri
        )
        externalLinkHandler.open(clickThroughUrl)
    }

    override fun onIconDisplayed() {
        iconTracker.trackView(playerPositionMillis, assetUri = assetUri)
    }

    override fun onPrivacyClick() {
        vastOptions.privacyUrl?.let(externalLinkHandler::open)
    }

    override fun onSkip() {
        isSkipped = true

        tracker.trackSkip(playerPositionMillis, assetUri = assetUri)

        onEvent(LinearControllerEvent.Skip)
    }

    override fun onIsPlaying(isPlaying: Boolean) {
        _isPlaying.value = isPlaying
    }

    override fun onError(error: String?) {
        onEvent(LinearControllerEvent.Error(error))
    }

    override fun onDisplayed() {
        onEvent(LinearControllerEvent.Displayed)
    }

    override fun onClickThrough(clickCoordinate: ClickCoordinate?) {
        // Without a click-through URL, nothing is tracked, opened or emitted.
        val clickThroughUrl = linear.clickThroughUrl ?: return

        tracker.trackClick(playerPositionMillis, assetUri = assetUri)

        externalLinkHandler.open(clickThroughUrl)

        onEvent(LinearControllerEvent.ClickThrough(clickCoordinate))
    }

    override fun onProgress(progress: PlaybackProgress?) {
        if (progress == null) return

        val complete = progress is PlaybackProgress.Finished

        // Finished reports the total duration as both position and duration; for example, 15000 ms
        // becomes 15000 to 15000, so tracking sees the end of the media.
        val (currentPositionMillis, durationMillis) = when (progress) {
            is PlaybackProgress.Finished -> progress.totalDurationMillis.toInt().let { it to it }
            is PlaybackProgress.Position ->
                progress.currentPositionMillis.toInt() to progress.totalDurationMillis.toInt()
        }

        this.playerPositionMillis = currentPositionMillis

        if (!isSkipped) tracker.trackProgress(
            assetUri,
            currentPositionMillis,
            durationMillis
        )

        // After a skip, Finished emits no Complete but clears the flag for any later playback.
        if (complete) {
            if (!isSkipped) onEvent(LinearControllerEvent.Complete)
            isSkipped = false
        }
    }
}
