package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.xenoss.internal.ui.CountdownRenderMode

/**
 * How the skip countdown shows: [key] as the bid sends it, [value] as the renderer takes it.
 */
enum class SkipButtonType(val key: String, val value: CountdownRenderMode) {
    SIMPLE_CLOSE("simple_close", CountdownRenderMode.SIMPLE_CROSS),
    COUNTDOWN_WITH_CLOSE("countdown_with_close", CountdownRenderMode.COUNTDOWN_WITH_CROSS),
    PROGRESSBAR_WITH_CLOSE("progressbar_with_close", CountdownRenderMode.PROGRESSBAR_WITH_CROSS),
}
