/*
 * Hands a companion's click and creative-view tracking URL lists to a VastTracker, each list at
 * most once: firing or clearing a list sets it to null, so later calls find nothing to send.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

import io.voodoo.adn.xenoss.internal.vast.VastTracker

// Distinguishes the VAST render companion model from CompanionVastTracker's companion object.
internal typealias RenderCompanion = io.voodoo.adn.xenoss.internal.vast.render.Companion

internal class CompanionVastTracker internal constructor(
    private var clickTracking: List<String>?,
    private var creativeViewTracking: List<String>?,
    private val vastTracker: VastTracker = VastTracker(),
) {

    companion object {

        /**
         * Builds a tracker that uses a fresh default VastTracker.
         */
        fun from(companion: RenderCompanion): CompanionVastTracker {
            return CompanionVastTracker(
                clickTracking = companion.clickTracking,
                creativeViewTracking = companion.creativeViewTracking,
            )
        }

    }

    /**
     * Once nulled here, any later trackClick sends nothing.
     */
    fun clearClickTracking() {
        clickTracking = null
    }

    fun trackClick() {
        clickTracking?.let {
            vastTracker.track(it)
            clickTracking = null
        }
    }

    fun trackCreativeView() {
        creativeViewTracking?.let {
            vastTracker.track(it)
            creativeViewTracking = null
        }
    }

}
