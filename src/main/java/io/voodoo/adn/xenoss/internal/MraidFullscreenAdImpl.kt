/*
 * Adapts an MraidInterstitial to FullscreenAd by running load and show as coroutines on the main
 * dispatcher and forwarding the interstitial's load, error, impression, click and dismiss
 * callbacks to the listener. A successful load arms canShow, which show consumes before opening
 * MraidActivity, so each successful load allows one show. destroy cancels the scope.
 */
package io.voodoo.adn.xenoss.internal

import android.app.Activity
import io.voodoo.adn.xenoss.FullscreenAd
import io.voodoo.adn.xenoss.FullscreenAd.Listener
import io.voodoo.adn.xenoss.internal.mraid.MraidActivity
import io.voodoo.adn.xenoss.internal.mraid.MraidInterstitial
import io.voodoo.adn.xenoss.internal.ui.AssetType
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

internal class MraidFullscreenAdImpl(
    private val activity: Activity,
    private val adm: String,
    override var listener: Listener?
) : FullscreenAd<Listener, AdWebViewOptions> {

    /**
     * Cleared again whenever a new load starts, so after a reload show proceeds only once that
     * load succeeds.
     */
    private var canShow = false

    private val scope = CoroutineScope(Dispatchers.Main)

    private val ad = MraidInterstitial(
        activity,
        {
            canShow = true
            listener?.onLoad()
        },
        { error ->
            listener?.onLoadError(error)
        },
        {
            if (needImpressionEvent) {
                needImpressionEvent = false
                listener?.onImpression()
            }
        },
        {
            listener?.onClick(AssetType.MRAID)
        },
        {
            // A dismiss reports onComplete first, then onHide.
            if (needDismissEvent) {
                needDismissEvent = false
                listener?.onComplete()
                listener?.onHide()
            }
        }
    )

    override fun load(timeout: Duration) {
        scope.launch {
            try {
                canShow = false
                // On timeout the load is cancelled and the TimeoutCancellationException is
                // reported as onLoadTimeout; other failures are not caught here.
                withTimeout(timeout) {
                    ad.load(adm)
                }
            } catch (e: TimeoutCancellationException) {
                listener?.onLoadTimeout()
            }
        }
    }

    override fun show(options: AdWebViewOptions) {
        scope.launch {
            // If no load has succeeded, or this load was already shown, show does nothing.
            if (canShow) {
                canShow = false
                listener?.onShow()
                MraidActivity.showAd(activity, ad, options)
            }
        }
    }

    override fun destroy() {
        // Coroutines launched after this never run their bodies, so later load and show calls do
        // nothing.
        scope.cancel()
    }

    // Impression and dismiss are reported at most once per ad.
    private var needImpressionEvent = true
    private var needDismissEvent = true
}
