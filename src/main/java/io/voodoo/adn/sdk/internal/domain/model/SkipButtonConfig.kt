package io.voodoo.adn.sdk.internal.domain.model

/**
 * The video's skip countdown button.
 */
class SkipButtonConfig(
    val position: AdButtonPosition?,
    val size: AdButtonSize?,
    val foregroundColor: Int?,
    val type: SkipButtonType?,
    val delayInSeconds: AdButtonDelaySeconds?,
    val displayedContentRatio: AdButtonClickRatio?,
    val enabled: Boolean?,
)
