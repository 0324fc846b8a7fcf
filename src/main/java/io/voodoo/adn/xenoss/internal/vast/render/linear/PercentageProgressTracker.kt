package io.voodoo.adn.xenoss.internal.vast.render.linear

/**
 * Pairs a tracking URL with an offset in percents of the video's duration.
 */
internal class PercentageProgressTracker(val url: String, val percents: Int)
