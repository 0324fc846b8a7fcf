package io.voodoo.adn.sdk.internal.domain.model

/**
 * The close countdown button.
 */
class CloseButtonConfig(
    val position: AdButtonPosition?,
    val size: AdButtonSize?,
    val foregroundColor: Int?,
    val type: CloseButtonType?,
    val delayInSeconds: AdButtonDelaySeconds?,
    val displayedContentRatio: AdButtonClickRatio?,
)
