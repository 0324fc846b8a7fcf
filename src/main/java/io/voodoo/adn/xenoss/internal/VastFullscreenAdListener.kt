package io.voodoo.adn.xenoss.internal

import io.voodoo.adn.xenoss.FullscreenAd

/**
 * Adds a skip callback to the common fullscreen listener events.
 */
interface VastFullscreenAdListener: FullscreenAd.Listener {

    /**
     * This method is invoked when the user skips the ad.
     */
    fun onSkip()
}
