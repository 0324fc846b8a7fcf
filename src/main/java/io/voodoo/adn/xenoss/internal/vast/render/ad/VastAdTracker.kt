/*
 * Sends VAST tracking URL lists through a VastTracker. The impression and close lists are set to
 * null after their first send, so they fire at most once, while the error list stays and is sent
 * again on every call.
 */
package io.voodoo.adn.xenoss.internal.vast.render.ad

import io.voodoo.adn.xenoss.internal.vast.VastTracker
import io.voodoo.adn.xenoss.internal.vast.model.VastError

internal class VastAdTracker internal constructor(
    private var impressions: List<String>?,
    private var close: List<String>?,
    private val errors: List<String>?,
    private val vastTracker: VastTracker = VastTracker()
) {
    // Tracks impressions only once; returns true if they were tracked by this call.
    fun trackImpression(): Boolean {
        return impressions?.let {
            vastTracker.track(it)
            impressions = null
        } != null
    }

    /**
     * As with impressions, a second call finds close null and does nothing.
     */
    fun trackClose() {
        close?.let {
            vastTracker.track(it)
            close = null
        }
    }

    /**
     * The optional error is passed to the tracker along with the error URLs.
     */
    fun trackError(error: VastError? = null) {
        errors?.let {
            vastTracker.track(it, error)
        }
    }
}
