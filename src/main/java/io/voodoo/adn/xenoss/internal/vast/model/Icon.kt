package io.voodoo.adn.xenoss.internal.vast.model

/**
 * An industry icon shown over the video, with its best resource.
 */
class Icon(
    val resource: VastResource,
    val clickThroughUrl: String?,
    val clickTracking: List<String>,
    val viewTracking: List<String>,
)
