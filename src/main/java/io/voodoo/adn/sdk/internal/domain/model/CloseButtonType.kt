package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.xenoss.internal.ui.CountdownRenderMode

/**
 * How the close countdown shows: [key] as the bid sends it, [value] as the renderer takes it.
 */
enum class CloseButtonType(val key: String, val value: CountdownRenderMode) {
    SIMPLE_CROSS("simple_cross", CountdownRenderMode.SIMPLE_CROSS),
    COUNTDOWN_WITH_CROSS("countdown_with_cross", CountdownRenderMode.COUNTDOWN_WITH_CROSS),
    PROGRESSBAR_WITH_CROSS("progressbar_with_cross", CountdownRenderMode.PROGRESSBAR_WITH_CROSS),
}
