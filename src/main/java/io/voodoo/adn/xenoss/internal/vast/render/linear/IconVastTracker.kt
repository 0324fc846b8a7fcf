/*
 * Sends an icon's click and view tracking URLs through VastTracker with the playhead and asset
 * URI. Each list is set to null after its first use, so a repeated click or view sends nothing.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.internal.vast.VastTracker

/**
 * Fires an icon's view and click URLs, each at most once.
 */
internal class IconVastTracker internal constructor(
    private var onIconClickTracking: List<String>?,
    private var onIconViewTracking: List<String>?,
    private val vastTracker: VastTracker = VastTracker(),
) {

    fun trackClick(positionMillis: Int, assetUri: String?) {
        onIconClickTracking?.let { vastTracker.track(it, contentPlayHead = positionMillis, assetUri = assetUri) }
        // Cleared even when the list was already null, so later calls do nothing.
        onIconClickTracking = null
    }

    fun trackView(positionMillis: Int, assetUri: String?) {
        onIconViewTracking?.let { vastTracker.track(it, contentPlayHead = positionMillis, assetUri = assetUri) }
        onIconViewTracking = null
    }
}
