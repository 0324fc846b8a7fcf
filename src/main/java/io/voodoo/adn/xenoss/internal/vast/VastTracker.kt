package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService
import io.voodoo.adn.xenoss.internal.utils.httpClientInstance
import io.voodoo.adn.xenoss.internal.vast.model.VastError

/**
 * Interface for tracking VAST events.
 */
internal interface VastTracker {
    /**
     * Tracks VAST URLs with optional error, content playhead, and asset URI.
     *
     * @param urls List of VAST URLs to track.
     * @param error Optional VAST error.
     * @param contentPlayHead Optional content playhead.
     * @param assetUri Optional asset URI.
     */
    fun track(urls: List<String>, error: VastError? = null, contentPlayHead: Int? = null, assetUri: String? = null)
}

/**
 * Built on first use and then shared by every caller.
 */
private val Instance: VastTrackerImpl by lazy {
    VastTrackerImpl(httpClientInstance(), ConnectionStatusService())
}

internal fun VastTracker(): VastTracker = Instance
