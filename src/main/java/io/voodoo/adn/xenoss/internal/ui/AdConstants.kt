/*
 * Default ARGB colors, button text size, view sizes and margins that ad views and renderers fall
 * back on when no custom style is given.
 */
package io.voodoo.adn.xenoss.internal.ui

import android.graphics.Color

/**
 * Hex literals above the Int range, like this one, are typed Long, so callers such as
 * AdWebRenderer call toInt() to get an ARGB Int.
 */
internal const val DEFAULT_COUNTDOWN_PROGRESS_COLOR = 0xFF848484
internal const val DEFAULT_PLAYER_PROGRESS_COLOR = 0xFF1877F2
internal const val DEFAULT_CTA_BUTTON_BGD = 0x29000000
internal const val DEFAULT_BUTTON_COLOR = Color.WHITE
internal const val DEFAULT_BUTTON_TEXT_SIZE = 16
internal const val DEFAULT_BACKGROUND_COLOR = 0xFF0C0C0CL

internal val DEFAULT_COUNTDOWN_BUTTON_SIZE = ViewSize(28.dp, 28.dp)

internal val DEFAULT_BUTTON_SIZE = ViewSize(24.dp, 24.dp)

internal val DEFAULT_BUTTON_MARGINS = ViewMargins(10.dp, 30.dp, 10.dp, 36.dp)

internal val DEFAULT_CTA_BUTTON_MARGINS = ViewMargins(10.dp, 30.dp, 12.dp, 28.dp)
