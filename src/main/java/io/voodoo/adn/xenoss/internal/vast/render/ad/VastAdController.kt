package io.voodoo.adn.xenoss.internal.vast.render.ad

import io.voodoo.adn.xenoss.Destroyable
import kotlinx.coroutines.flow.Flow

/**
 * Runs a whole VAST ad on screen: the linear video first, then its companion end card.
 */
internal interface VastAdController : Destroyable {

    val event: Flow<VastAdControllerEvent>

    suspend fun show()
}
