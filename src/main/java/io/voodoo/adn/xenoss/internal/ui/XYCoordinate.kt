package io.voodoo.adn.xenoss.internal.ui

/**
 * A point in pixels, relative to the view that was touched.
 */
data class XYCoordinate(
    val x: Int,
    val y: Int,
)
