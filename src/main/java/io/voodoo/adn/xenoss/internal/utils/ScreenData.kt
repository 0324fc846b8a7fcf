package io.voodoo.adn.xenoss.internal.utils

/**
 * Screen size: physical in pixels, usable in dp.
 */
internal data class ScreenData(
    val physicalScreenWidth: Int,
    val physicalScreenHeight: Int,
    val usableScreenWidth: Int,
    val usableScreenHeight: Int,
)
