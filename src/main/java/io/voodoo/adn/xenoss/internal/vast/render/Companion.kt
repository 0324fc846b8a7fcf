package io.voodoo.adn.xenoss.internal.vast.render

import io.voodoo.adn.xenoss.internal.vast.model.VastResource

/**
 * The chosen companion with its best resource.
 */
internal class Companion(
    val resource: VastResource,
    val clickThroughUrl: String?,
    val clickTracking: List<String>,
    val creativeViewTracking: List<String>,
)
