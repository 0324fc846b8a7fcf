package io.voodoo.adn.xenoss.internal.ui

/**
 * Size in pixels.
 */
data class ViewSize(
    val width: Int,
    val height: Int,
)
