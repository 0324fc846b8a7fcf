/*
 * Holds an immutable url paired with an Offset from the vast model.
 */
package io.voodoo.adn.xenoss.internal.vast.render

import io.voodoo.adn.xenoss.internal.vast.model.Offset

internal class LinearProgressTracking(val url: String, val offset: Offset)
