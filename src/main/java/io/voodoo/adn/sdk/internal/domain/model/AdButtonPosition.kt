package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.xenoss.internal.ui.ViewAlignment

/**
 * Corner of a button: [key] as the bid sends it, [value] as the renderer takes it.
 */
enum class AdButtonPosition(val key: String, val value: ViewAlignment) {
    TOP_LEFT("top_left", ViewAlignment.TOP_START),
    TOP_RIGHT("top_right", ViewAlignment.TOP_END),
    BOTTOM_LEFT("bottom_left", ViewAlignment.BOTTOM_START),
    BOTTOM_RIGHT("bottom_right", ViewAlignment.BOTTOM_END),
}
