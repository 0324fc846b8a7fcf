package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService
import io.voodoo.adn.xenoss.internal.utils.httpClientInstance

/**
 * Built on first use and then shared by every caller.
 */
private val Instance: VastTrackerImpl by lazy {
    VastTrackerImpl(httpClientInstance(), ConnectionStatusService())
}

internal fun VastTracker(): VastTracker = Instance
