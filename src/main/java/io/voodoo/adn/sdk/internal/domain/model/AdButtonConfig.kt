package io.voodoo.adn.sdk.internal.domain.model

/**
 * Position, size and color of an icon button.
 */
class AdButtonConfig(
    val position: AdButtonPosition?,
    val size: AdButtonSize?,
    val foregroundColor: Int?,
)
