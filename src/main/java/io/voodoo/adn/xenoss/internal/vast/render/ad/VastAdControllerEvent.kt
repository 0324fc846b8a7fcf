package io.voodoo.adn.xenoss.internal.vast.render.ad

import io.voodoo.adn.xenoss.internal.ui.AssetType
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate

/**
 * What a shown VAST ad reports to its owner; Dismiss is the last one.
 */
internal sealed class VastAdControllerEvent {

    object Impression : VastAdControllerEvent()

    object Complete : VastAdControllerEvent()

    object Skip : VastAdControllerEvent()

    object Dismiss : VastAdControllerEvent()

    class ClickThrough(
        val assetType: AssetType,
        val clickCoordinate: ClickCoordinate? = null,
    ) : VastAdControllerEvent()

    class Error(val assetType: AssetType, val message: String?) : VastAdControllerEvent()
}
