package io.voodoo.adn.sdk.internal.domain.model

/**
 * The call-to-action text button.
 */
class LearnMoreButtonConfig(
    val position: AdButtonPosition?,
    val size: AdButtonSize?,
    val backgroundColor: Int?,
    val foregroundColor: Int?,
    val enabled: Boolean?,
)
