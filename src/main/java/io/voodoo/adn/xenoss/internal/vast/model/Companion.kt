package io.voodoo.adn.xenoss.internal.vast.model

/**
 * A companion (end card) with every resource it offers.
 */
class Companion(
    val widthPx: Int?,
    val heightPx: Int?,
    val resources: List<VastResource>,
    val clickThroughUrl: String?,
    val clickTracking: List<String>,
    val trackings: List<Tracking>,
)
