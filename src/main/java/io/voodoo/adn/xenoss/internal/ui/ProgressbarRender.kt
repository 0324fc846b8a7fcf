/*
 * Carries the single tint colour used for a progress bar.
 */
package io.voodoo.adn.xenoss.internal.ui

open class ProgressbarRender(
        val tint: Int,
)
