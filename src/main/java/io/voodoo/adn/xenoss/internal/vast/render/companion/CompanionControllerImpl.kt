/*
 * Drives a single companion ad. Load and show go to the renderer, which calls back into this
 * object as its CompanionInteractor. Those callbacks fire companion tracking and are re-emitted as
 * CompanionControllerEvent values on a shared flow. Click-throughs open their URLs through the
 * external link handler. Event emission runs on a Dispatchers.Main scope that destroy cancels.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.vast.render.Companion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class CompanionControllerImpl internal constructor(
    private val companion: Companion,
    private val renderer: CompanionRenderer,
    private val externalLinkHandler: ExternalLinkHandler,
    private val vastOptions: VastOptions
) : CompanionController {
    /**
     * This runs before scope, _event and tracker are assigned, because Kotlin runs initializers in
     * declaration order.
     */
    init {
        renderer.init(vastOptions, this)
    }

    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * With no replay or buffer, an event emitted while nothing collects is lost.
     */
    private val _event = MutableSharedFlow<CompanionControllerEvent>()
    override val event: Flow<CompanionControllerEvent> = _event

    private var tracker = CompanionVastTracker.from(companion)

    /**
     * Emission is launched in its own coroutine so that non-suspending callbacks can hand events
     * off without waiting for collectors.
     */
    private fun onEvent(event: CompanionControllerEvent): Job = scope.launch {
        _event.emit(event)
    }

    override suspend fun load() {
        renderer.load(companion)
    }

    override suspend fun show() {
        renderer.show()
    }

    /**
     * A click on the linear creative also changes the companion: the renderer switches to its
     * after-click size ratio, and the companion's click tracking is cleared.
     */
    override fun onLinearClickThrough() {
        renderer.forceClickSizeRatioAfterClick()
        tracker.clearClickTracking()
    }

    /**
     * Cancelling the scope drops any events still waiting to be emitted.
     */
    override fun destroy() {
        scope.cancel()
        renderer.destroy()
    }

    override fun onDismiss() {
        onEvent(CompanionControllerEvent.Dismiss)
    }

    override fun onError(error: String?) {
        onEvent(CompanionControllerEvent.Error(error))
    }

    override fun onDisplayed() {
        tracker.trackCreativeView()
        onEvent(CompanionControllerEvent.Displayed)
    }

    override fun onClickThrough() {
        // With no click-through URL, the click is ignored: nothing is tracked, opened or emitted.
        companion.clickThroughUrl?.let { url ->
            tracker.trackClick()
            externalLinkHandler.open(url)
            onEvent(CompanionControllerEvent.ClickThrough)
        }
    }

    override fun onPrivacyClick() {
        // Does nothing when the options carry no privacy URL.
        vastOptions.privacyUrl?.let(externalLinkHandler::open)
    }
}
