package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.xenoss.internal.ui.DEFAULT_BUTTON_SIZE
import io.voodoo.adn.xenoss.internal.ui.ViewSize
import io.voodoo.adn.xenoss.internal.ui.dp

/**
 * Size of a button: [key] as the bid sends it, [value] in pixels.
 */
enum class AdButtonSize(val key: String, val value: ViewSize) {
    SMALL("small", ViewSize(16.dp, 16.dp)),
    MEDIUM("medium", DEFAULT_BUTTON_SIZE),
    LARGE("large", ViewSize(32.dp, 32.dp)),
}
