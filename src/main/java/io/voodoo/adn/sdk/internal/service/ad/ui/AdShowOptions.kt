/*
 * Turns an ad placement and an optional server layout config into the rendering options for the
 * three fullscreen ad formats: VAST video, MRAID and static web views. Each sub-config is read
 * once, and every button, colour and delay falls back to a fixed default when its config or field
 * is null. The video renderer gets the mute, privacy, call-to-action, progress bar, skip and close
 * buttons. The two web-view formats get only a background colour and a close button. Every close
 * button is built by the one helper, so all three formats share the same close-button defaults.
 */
package io.voodoo.adn.sdk.internal.service.ad.ui

import android.graphics.Color
import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.xenoss.FullscreenAdOptions
import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.ui.AdWebRenderer
import io.voodoo.adn.xenoss.internal.ui.DefaultCloseButton
import io.voodoo.adn.xenoss.internal.vast.render.DefaultCTAButton
import io.voodoo.adn.xenoss.internal.vast.render.DefaultMuteButton
import io.voodoo.adn.xenoss.internal.vast.render.DefaultPlayerProgressBar
import io.voodoo.adn.xenoss.internal.vast.render.DefaultPrivacyButton
import io.voodoo.adn.xenoss.internal.vast.render.DefaultSkipButton
import io.voodoo.adn.xenoss.internal.vast.render.VastRenderer

fun fullscreenRenderingOptions(
    adPlacement: AdnAdPlacement,
    config: AdLayoutConfig?
): FullscreenAdOptions {
    // Any of these sub-configs may be null, and so may the whole config; in that case each field
    // that reads them takes its default.
    val closeButton = config?.closeButtonConfig
    val skipButton = config?.skipButtonConfig
    val muteButton = config?.muteButtonConfig
    val informationButton = config?.infoButtonConfig
    val learnMoreButton = config?.learnMoreButtonConfig
    val progressbar = config?.progressbarConfig

    // One background colour is used by the video renderer and by both web renderers.
    val backgroundColor = config?.safeAreaBackgroundColor ?: DEFAULT_BACKGROUND_COLOR

    // This is the fallback close delay for every format when the close button config gives no
    // delay.
    val defaultCountdownDelay = AdButtonDelaySeconds.DELAY_5

    // The placement only matters when the skip config gives no delay. An interstitial then waits 5
    // seconds before skip is offered, and any other placement waits 15.
    val vastCountdownDelay: AdButtonDelaySeconds =
        if (adPlacement == AdnAdPlacement.INTERSTITIAL) AdButtonDelaySeconds.DELAY_5 else AdButtonDelaySeconds.DELAY_15

    // For example, a non-interstitial placement with no skip button config gets DELAY_15, while a
    // configured delay wins for any placement.
    val vastSkipDelay = skipButton?.delayInSeconds ?: vastCountdownDelay
    // The video close countdown and the MRAID view's auto-close share this value, so one config
    // field moves both.
    val webviewsCloseButtonDelay = closeButton?.delayInSeconds ?: defaultCountdownDelay
    // forceSkip is true only when the config sets fullScreenMode; a null config gives false. The
    // privacy button is always shown and the learn-more flag is always off here; the CTA button
    // itself is still styled below.
    val options = VastOptions(
        isSkipVisible = true,
        skipSeconds = vastSkipDelay.value,
        forceSkip = config?.fullScreenMode ?: false,
        closeSeconds = webviewsCloseButtonDelay.value,
        shouldShowPrivacy = true,
        shouldShowLearnMore = false,
        privacyUrl = "https://adnetwork.example/privacy",
        shouldShowPlayerProgressBar = progressbar?.enabled ?: false,
        showCountdownProgressbar = learnMoreButton?.enabled ?: false,
        customRenderer = VastRenderer(
            backgroundColor = backgroundColor,

            muteButton = DefaultMuteButton(
                size = muteButton?.size?.value ?: AdButtonSize.MEDIUM.value,
                tint = muteButton?.foregroundColor ?: DEFAULT_BUTTON_COLOR,
                alignment = muteButton?.position?.value ?: AdButtonPosition.BOTTOM_LEFT.value
            ),

            privacyButton = DefaultPrivacyButton(
                size = informationButton?.size?.value ?: AdButtonSize.MEDIUM.value,
                tint = informationButton?.foregroundColor ?: DEFAULT_BUTTON_COLOR,
                alignment = informationButton?.position?.value ?: AdButtonPosition.TOP_LEFT.value
            ),

            ctaButton = DefaultCTAButton(
                size = learnMoreButton?.size?.value ?: AdButtonSize.MEDIUM.value,
                tint = learnMoreButton?.foregroundColor ?: DEFAULT_BUTTON_COLOR,
                backgroundTint = learnMoreButton?.backgroundColor ?: DEFAULT_CTA_BUTTON_BGD,
                alignment = learnMoreButton?.position?.value
                    ?: AdButtonPosition.BOTTOM_RIGHT.value
            ),

            progressbar = DefaultPlayerProgressBar(
                tint = progressbar?.foregroundColor ?: DEFAULT_PLAYER_PROGRESS_COLOR
            ),

            skipButton = DefaultSkipButton(
                type = skipButton?.type?.value ?: SkipButtonType.PROGRESSBAR_WITH_CLOSE.value,
                size = skipButton?.size?.value ?: AdButtonSize.MEDIUM.value,
                closeColor = skipButton?.foregroundColor ?: DEFAULT_BUTTON_COLOR,
                align = skipButton?.position?.value ?: AdButtonPosition.TOP_RIGHT.value,
                clickableRatio = (skipButton?.displayedContentRatio
                    ?: AdButtonClickRatio.PERCENT_75_100).value
            ),

            closeButton = closeCountdownButton(closeButton)
        )
    )
    // The static format reads the close delay straight from the config with a DELAY_5 fallback.
    // That equals webviewsCloseButtonDelay while defaultCountdownDelay is DELAY_5. Each renderer
    // gets its own DefaultCloseButton, built by a separate call.
    return FullscreenAdOptions(
        vastOptions = options,
        mraidOptions = AdWebViewOptions(
            closeDelaySeconds = webviewsCloseButtonDelay.value,
            privacyUrl = "https://adnetwork.example/privacy",
            render = AdWebRenderer(
                backgroundColor = backgroundColor,
                closeButton = closeCountdownButton(closeButton)
            )
        ),
        staticOptions = AdWebViewOptions(
            closeDelaySeconds = closeButton?.delayInSeconds?.value ?: AdButtonDelaySeconds.DELAY_5.value,
            privacyUrl = "https://adnetwork.example/privacy",
            render = AdWebRenderer(
                backgroundColor = backgroundColor,
                closeButton = closeCountdownButton(closeButton)
            )
        )
    )
}

/**
 * With no config this gives a simple cross at the top right, medium size, fully clickable and
 * white. The skip button above instead falls back to the 75–100 clickable ratio.
 */
private fun closeCountdownButton(
    config: CloseButtonConfig?
) = DefaultCloseButton(
    type = config?.type?.value ?: CloseButtonType.SIMPLE_CROSS.value,
    align = config?.position?.value ?: AdButtonPosition.TOP_RIGHT.value,
    size = config?.size?.value ?: AdButtonSize.MEDIUM.value,
    clickableRatio = config?.displayedContentRatio?.value ?: AdButtonClickRatio.PERCENT_100.value,
    closeButtonColor = config?.foregroundColor ?: DEFAULT_BUTTON_COLOR
)

/**
 * Colours are packed ARGB ints. A hex literal above Int.MAX_VALUE is typed as Long in Kotlin, so
 * toInt() keeps the same 32 bits as an Int.
 */
internal const val DEFAULT_BACKGROUND_COLOR = 0xFF0C0C0C.toInt()
internal const val DEFAULT_BUTTON_COLOR = Color.WHITE
internal const val DEFAULT_PLAYER_PROGRESS_COLOR = 0xFF1877F2.toInt()
/**
 * This literal fits in an Int, so it needs no conversion.
 */
internal const val DEFAULT_CTA_BUTTON_BGD = 0x29000000
