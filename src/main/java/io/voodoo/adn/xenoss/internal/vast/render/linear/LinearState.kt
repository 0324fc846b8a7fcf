/*
 * Bundles a Linear with its playback position in milliseconds and two flags.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.internal.vast.render.Linear

class LinearState(
    val linear: Linear,
    val positionMillis: Int,
    val isDisplaying: Boolean,
    val isLearnMoreEnabled: Boolean
)
