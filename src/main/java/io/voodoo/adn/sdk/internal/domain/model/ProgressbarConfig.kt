package io.voodoo.adn.sdk.internal.domain.model

/**
 * The video player's progress bar.
 */
class ProgressbarConfig(
    val foregroundColor: Int?,
    val enabled: Boolean?,
)
