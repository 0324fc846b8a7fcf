package io.voodoo.adn.xenoss.internal.ui

/**
 * Margins in pixels, applied to the sides that alignChild constrains.
 */
data class ViewMargins(
    val start: Int,
    val top: Int,
    val end: Int,
    val bottom: Int,
)
