/*
 * Carries the size, tint, placement, margins and icons for an icon button.
 */
package io.voodoo.adn.xenoss.internal.ui

open class IconButtonRender(
        val size: ViewSize,
        val tint: Int,
        val alignment: ViewAlignment,
        val margins: ViewMargins,
        val icons: ViewIcons,
)
