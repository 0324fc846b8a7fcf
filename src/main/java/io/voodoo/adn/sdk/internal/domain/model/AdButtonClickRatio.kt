package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.xenoss.internal.ui.ViewClickRatio

/**
 * Share of a button that takes clicks, before and after the first click: [key] as the bid sends
 * it, [value] as the renderer takes it.
 */
enum class AdButtonClickRatio(val key: String, val value: ViewClickRatio) {
    PERCENT_75_100("75_100", ViewClickRatio(0.75f, 1f)),
    PERCENT_100("100", ViewClickRatio(1f, 1f)),
}
