/*
 * Runs a VAST ad made of a linear part and an optional companion. It collects both controllers'
 * event flows on one main-dispatcher scope, reports tracking through VastAdTracker, and re-emits
 * translated events on its own flow. show() starts the linear part and loads the companion. When
 * the linear part errors, is skipped or completes (completion is gated by forceSkip), control
 * passes to the companion, or Dismiss is emitted if there is none. Flags stop either part from
 * being shown twice, and destroy() cancels the scope and tears both parts down.
 */
package io.voodoo.adn.xenoss.internal.vast.render.ad

import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.ui.AssetType
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate
import io.voodoo.adn.xenoss.internal.vast.model.VastError
import io.voodoo.adn.xenoss.internal.vast.render.Ad
import io.voodoo.adn.xenoss.internal.vast.render.companion.CompanionController
import io.voodoo.adn.xenoss.internal.vast.render.companion.CompanionControllerEvent
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearController
import io.voodoo.adn.xenoss.internal.vast.render.linear.LinearControllerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class VastAdControllerImpl(
    ad: Ad,
    private val linearController: LinearController,
    private val companionController: CompanionController?,
    private val vastOptions: VastOptions
) : VastAdController {
    /**
     * Every collector and every emission runs in this scope, so cancelling it in destroy() stops
     * them all.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Created with no replay or buffer: an event emitted while nobody collects is lost, and
     * otherwise emit suspends until collectors take it.
     */
    private val _event = MutableSharedFlow<VastAdControllerEvent>()
    override val event: Flow<VastAdControllerEvent>
        get() = _event
    /**
     * Set once the companion handover starts, so a later error, skip or completion cannot show it
     * again.
     */
    private var companionShown = false
    /**
     * Read by onComplete to decide whether completion may lead to the companion when forceSkip is
     * on.
     */
    private var linearClicked = false

    private val tracker = VastAdTracker(
        impressions = ad.impressionTracking,
        close = ad.linear.tracking.closeLinear,
        errors = ad.errorTracking
    )
    private var linearShown = false

    init {
        scope.launch {
            linearController.event.collect {
                when (it) {
                    is LinearControllerEvent.Error -> {
                        // The error is tracked before it is forwarded, and the companion then
                        // serves as a fallback for the failed linear part.
                        tracker.trackError(VastError.VastLinearError)

                        onEvent(VastAdControllerEvent.Error(AssetType.MAIN, it.message))
                        showCompanion()
                    }

                    is LinearControllerEvent.ClickThrough -> {
                        onLinearClickThrough(it.clickCoordinate)
                    }

                    LinearControllerEvent.Skip -> {
                        onEvent(VastAdControllerEvent.Skip)
                        showCompanion()
                    }

                    LinearControllerEvent.Complete -> {
                        onComplete()
                    }

                    LinearControllerEvent.Displayed -> {
                        onImpression()
                    }
                }
            }
        }
        if (companionController != null) {
            scope.launch {
                companionController.event.collect {
                    when (it) {
                        is CompanionControllerEvent.Error -> {
                            tracker.trackError(VastError.VastCompanionError)
                            onEvent(VastAdControllerEvent.Error(AssetType.COMPANION, it.message))
                        }

                        is CompanionControllerEvent.ClickThrough -> onEvent(
                            VastAdControllerEvent.ClickThrough(
                                AssetType.COMPANION
                            )
                        )

                        CompanionControllerEvent.Dismiss -> {
                            // Close tracking uses the linear part's closeLinear URLs even though
                            // the dismissal comes from the companion.
                            tracker.trackClose()
                            onEvent(VastAdControllerEvent.Dismiss)
                        }

                        CompanionControllerEvent.Displayed -> onImpression()
                    }
                }
            }
        }
    }

    /**
     * Each emission gets its own coroutine, so non-suspending callers such as onImpression can
     * report events.
     */
    private fun onEvent(event: VastAdControllerEvent) = scope.launch {
        _event.emit(event)
    }

    private suspend fun showLinear() {
        if (linearShown) return
        linearShown = true
        // Show and load run in a new coroutine, so this returns before the linear part is visible.
        scope.launch {
            linearController.show()
            companionController?.load()
        }
    }

    private suspend fun showCompanion() {
        if (companionShown) return
        companionShown = true
        scope.launch {
            // With no companion, the end of the linear part ends the whole ad.
            if (companionController == null) {
                onDismiss()
            } else {
                companionController.show()
                // The linear part is released only after the companion has been shown.
                linearController.destroy()
            }
        }
    }

    override suspend fun show() {
        showLinear()
    }

    override fun destroy() {
        scope.cancel()
        linearController.destroy()
        companionController?.destroy()
        linearShown = false
        companionShown = false
    }

    private fun onImpression() {
        // Both the linear and the companion Displayed events reach this point, but Impression is
        // emitted only when trackImpression returns true.
        if (tracker.trackImpression()) {
            onEvent(VastAdControllerEvent.Impression)
        }
    }

    private suspend fun onComplete() {
        onEvent(VastAdControllerEvent.Complete)
        // With forced skip, the companion only follows once the linear ad was clicked
        if (!vastOptions.forceSkip || linearClicked) {
            showCompanion()
        }
    }

    private fun onDismiss() {
        companionController?.destroy()
        onEvent(VastAdControllerEvent.Dismiss)
    }

    private fun onLinearClickThrough(coordinate: ClickCoordinate?) {
        linearClicked = true

        onEvent(
            VastAdControllerEvent.ClickThrough(
                AssetType.MAIN,
                coordinate
            )
        )

        // The companion is told about the linear click as well.
        companionController?.onLinearClickThrough()
    }
}
