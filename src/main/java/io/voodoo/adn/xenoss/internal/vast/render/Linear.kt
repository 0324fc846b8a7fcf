package io.voodoo.adn.xenoss.internal.vast.render

import io.voodoo.adn.xenoss.internal.vast.model.Icon
import java.io.File

/**
 * The chosen media file, by its URL and its cached copy, with what the player tracks and opens.
 * Public as LinearState holds it; its tracking stays internal.
 */
class Linear internal constructor(
    val networkMediaResource: String,
    val localMediaResource: File,
    val clickThroughUrl: String?,
    internal val tracking: LinearTracking,
    val icon: Icon?,
)
