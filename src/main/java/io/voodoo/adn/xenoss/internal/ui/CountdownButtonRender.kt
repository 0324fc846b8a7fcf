/*
 * Carries a countdown button's look; its render reads the size, tints, text size, primary icon and
 * click ratios.
 */
package io.voodoo.adn.xenoss.internal.ui

open class CountdownButtonRender(
        val mode: CountdownRenderMode,
        val size: ViewSize,
        val textSize: Int,
        val tint: Int,
        val progressTint: Int,
        val alignment: ViewAlignment,
        val margins: ViewMargins,
        val icons: ViewIcons,
        val clickSizeRatio: ViewClickRatio,
)
