package io.voodoo.adn.sdk.internal.domain.model

/**
 * Layout of a fullscreen ad as the bid sets it; a null field means the renderer's default.
 */
class AdLayoutConfig(
    val safeAreaBackgroundColor: Int?,
    val fullScreenMode: Boolean?,
    val closeButtonConfig: CloseButtonConfig,
    val skipButtonConfig: SkipButtonConfig,
    val muteButtonConfig: AdButtonConfig,
    val infoButtonConfig: AdButtonConfig,
    val learnMoreButtonConfig: LearnMoreButtonConfig,
    val progressbarConfig: ProgressbarConfig,
)
