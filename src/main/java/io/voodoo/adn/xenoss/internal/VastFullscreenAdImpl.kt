/*
 * Loads a VAST ad from the markup string on the main dispatcher and shows it through VastActivity,
 * turning controller events into listener callbacks. A successful load stores the Ad in vastAd,
 * which show later reads, so show works only after load has succeeded. The load step reports a
 * timeout, a failure or a success; the show step reports onShow and then forwards the activity's
 * events. Boolean flags let each callback except click fire once per instance, even across
 * repeated show calls or reloads, since load never resets them. destroy cancels the shared scope
 * and ends any pending load or show.
 */
package io.voodoo.adn.xenoss.internal

import android.app.Activity

import io.voodoo.adn.xenoss.FullscreenAd
import io.voodoo.adn.xenoss.internal.utils.Result
import io.voodoo.adn.xenoss.internal.vast.VastActivity
import io.voodoo.adn.xenoss.internal.vast.VastAdLoader
import io.voodoo.adn.xenoss.internal.vast.render.Ad
import io.voodoo.adn.xenoss.internal.vast.render.ad.VastAdControllerEvent

import kotlin.time.Duration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class VastFullscreenAdImpl(
    private val activity: Activity,
    private val adm: String,
    override var listener: VastFullscreenAdListener?,
    private val loadVast: VastAdLoader,
) : FullscreenAd<VastFullscreenAdListener, VastOptions> {

    /**
     * Holds the loaded ad; null before load, while loading, or after a failed or timed-out load.
     */
    private var vastAd: Ad? = null
    /**
     * All callbacks run on the main thread because both load and show launch here.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    // Each listener event is delivered at most once.
    private var needShowEvent = true
    private var needImpressionEvent: Boolean = true
    private var needCompleteEvent: Boolean = true
    private var needSkipEvent: Boolean = true
    private var needDismissEvent: Boolean = true
    private var needErrorEvent: Boolean = true

    override fun load(timeout: Duration) {
        scope.launch {
            // Clearing first makes a show called during loading report a load error rather than
            // reuse an older ad.
            vastAd = null
            // A null result means the timeout elapsed and the load was cancelled; for example, a
            // 5-second timeout with a 6-second load gives onLoadTimeout.
            when (val result = withTimeoutOrNull(timeout) { loadVast(adm) }) {
                null -> listener?.onLoadTimeout()
                is Result.Failure -> listener?.onLoadError(result.value.toString())
                is Result.Success -> {
                    vastAd = result.value
                    listener?.onLoad()
                }
            }

        }
    }

    override fun show(options: VastOptions) {
        scope.launch {
            // Without a loaded ad, the elvis branch calls onLoadError with no message.
            vastAd?.let { ad ->
                if (needShowEvent) {
                    needShowEvent = false
                    listener?.onShow()
                }

                VastActivity.showAd(activity, ad, options) {
                    when (it) {
                        VastAdControllerEvent.Complete -> {
                            if (needCompleteEvent) {
                                needCompleteEvent = false
                                listener?.onComplete()
                            }
                        }
                        VastAdControllerEvent.Dismiss -> {
                            if (needDismissEvent) {
                                needDismissEvent = false
                                listener?.onHide()
                            }
                        }
                        is VastAdControllerEvent.ClickThrough ->
                            listener?.onClick(it.assetType, it.clickCoordinate)
                        VastAdControllerEvent.Impression -> {
                            if (needImpressionEvent) {
                                needImpressionEvent = false
                                listener?.onImpression()
                            }
                        }
                        is VastAdControllerEvent.Error -> {
                            if (needErrorEvent) {
                                needErrorEvent = false
                                listener?.onShowError(it.assetType, it.message)
                            }
                        }
                        VastAdControllerEvent.Skip -> {
                            if (needSkipEvent) {
                                needSkipEvent = false
                                listener?.onSkip()
                            }
                        }
                    }
                }
            } ?: listener?.onLoadError()
        }
    }

    override fun destroy() {
        // After cancellation, later load or show calls launch coroutines that are already
        // cancelled, so their bodies do not run.
        scope.cancel()
    }
}
