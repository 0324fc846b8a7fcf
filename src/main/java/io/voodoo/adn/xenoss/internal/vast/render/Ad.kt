package io.voodoo.adn.xenoss.internal.vast.render

/**
 * A loaded VAST ad ready to show: its video, its optional end card and the ad-wide URLs.
 */
internal class Ad(
    val linear: Linear,
    val companion: Companion?,
    val impressionTracking: List<String>,
    val errorTracking: List<String>,
)
