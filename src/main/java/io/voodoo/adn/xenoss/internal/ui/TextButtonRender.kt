/*
 * Carries the size, text size, tints, placement and margins for a text button.
 */
package io.voodoo.adn.xenoss.internal.ui

open class TextButtonRender(
        val size: ViewSize,
        val textSize: Int,
        val tint: Int,
        val backgroundTint: Int,
        val alignment: ViewAlignment,
        val margins: ViewMargins,
)
