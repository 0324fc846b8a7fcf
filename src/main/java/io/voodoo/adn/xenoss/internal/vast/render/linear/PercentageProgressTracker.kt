package io.voodoo.adn.xenoss.internal.vast.render.linear

/**
 * File-private, so no code outside this file can construct or reference it.
 */
private class PercentageProgressTracker(val url: String, val percents: Int)
