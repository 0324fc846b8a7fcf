/*
 * Shows static HTML markup as a fullscreen ad. load renders the markup into a web view and reports
 * success, error or timeout to the listener. show reports onShow, then hands that same web view to
 * StaticAdActivity and turns its events into listener callbacks. Those callbacks fire once each,
 * except clicks. destroy cancels pending work, then destroys the web view.
 */
package io.voodoo.adn.xenoss.internal

import android.app.Activity
import io.voodoo.adn.xenoss.FullscreenAd
import io.voodoo.adn.xenoss.internal.staticad.StaticAdActivity
import io.voodoo.adn.xenoss.internal.staticad.StaticAdEvent
import io.voodoo.adn.xenoss.internal.staticad.StaticWebView
import io.voodoo.adn.xenoss.internal.ui.AssetType
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class StaticFullscreenAdImpl(
    private val activity: Activity,
    private val adm: String,
    override var listener: FullscreenAd.Listener?,
) : FullscreenAd<FullscreenAd.Listener, AdWebViewOptions> {

    /**
     * The Main dispatcher keeps listener calls and web view access on the UI thread, and the
     * single scope lets destroy cancel every pending load and show.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Built lazily on first use and shared by load, show and destroy, so the markup loaded here is
     * what the activity displays.
     */
    private val staticWebView by lazy { StaticWebView(activity) }

    // Each listener event is reported at most once per ad instance.
    private var needShowEvent = true
    private var needImpressionEvent = true
    private var needDismissEvent = true
    private var needShowErrorEvent = true

    override fun load(timeout: Duration) {
        scope.launch {
            // null means the load did not finish within the timeout.
            when (withTimeoutOrNull(timeout) { staticWebView.loadHtml(html = adm) }) {
                true -> listener?.onLoad()

                false -> listener?.onLoadError()

                null -> listener?.onLoadTimeout()
            }
        }
    }

    override fun show(options: AdWebViewOptions) {
        scope.launch {
            // The flag is cleared before the callback, so calling show repeatedly still reports
            // onShow only once.
            if (needShowEvent) {
                needShowEvent = false
                listener?.onShow()
            }

            StaticAdActivity.showAd(
                staticWebView = staticWebView,
                context = activity,
                options = options,
            ) { event: StaticAdEvent ->
                when (event) {
                    StaticAdEvent.Impression ->
                        if (needImpressionEvent) {
                            needImpressionEvent = false
                            listener?.onImpression()
                        }

                    // Clicks have no flag, so every click-through is reported.
                    StaticAdEvent.ClickThrough ->
                        listener?.onClick(assetType = AssetType.STATIC)

                    StaticAdEvent.Error ->
                        if (needShowErrorEvent) {
                            needShowErrorEvent = false
                            listener?.onShowError(AssetType.STATIC)
                        }

                    StaticAdEvent.Dismiss ->
                        if (needDismissEvent) {
                            needDismissEvent = false
                            listener?.onHide()
                        }
                }
            }
        }
    }

    override fun destroy() {
        // Cancelling first stops any coroutine still using the web view before it is destroyed.
        scope.cancel()
        staticWebView.destroy()
    }
}
