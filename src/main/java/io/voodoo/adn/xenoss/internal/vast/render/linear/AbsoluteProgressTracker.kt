/*
 * Holds a tracking URL paired with a time in milliseconds.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

internal class AbsoluteProgressTracker(
    val url: String,
    val millis: Long,
)
