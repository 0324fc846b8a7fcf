package io.voodoo.adn.xenoss.internal.vast.render

import io.voodoo.adn.xenoss.internal.ui.DEFAULT_PLAYER_PROGRESS_COLOR
import io.voodoo.adn.xenoss.internal.ui.ProgressbarRender

/**
 * Tint of the video progress bar; 0xFF1877F2 by default.
 */
internal class DefaultPlayerProgressBar(
    tint: Int = DEFAULT_PLAYER_PROGRESS_COLOR.toInt()
) : ProgressbarRender(tint)
