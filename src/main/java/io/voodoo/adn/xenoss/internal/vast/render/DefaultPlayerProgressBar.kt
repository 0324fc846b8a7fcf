package io.voodoo.adn.xenoss.internal.vast.render

import io.voodoo.adn.xenoss.internal.ui.ProgressbarRender

/**
 * Signed decimal, because the literal 0xFF1877F2 overflows Int. 4279793650 - 2^32 = -15173646.
 */
internal class DefaultPlayerProgressBar(
    tint: Int = -15173646 //0xFF1877F2
) : ProgressbarRender(tint)
