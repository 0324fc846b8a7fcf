package io.voodoo.adn.xenoss.internal

import io.voodoo.adn.xenoss.DEFAULT_CLOSE_DELAY_SECONDS
import io.voodoo.adn.xenoss.internal.vast.render.VastRenderer

/**
 * How a VAST ad is shown. Built under the names the show options give, read by the renderers and
 * controllers under theirs. Every field has a default, so options can be built empty.
 */
class VastOptions(
    isSkipVisible: Boolean = true,
    skipSeconds: Int = 5,
    val forceSkip: Boolean = false,
    closeSeconds: Int = DEFAULT_CLOSE_DELAY_SECONDS,
    shouldShowPrivacy: Boolean = true,
    shouldShowLearnMore: Boolean = false,
    privacyUrl: String? = null,
    shouldShowPlayerProgressBar: Boolean = false,
    showCountdownProgressbar: Boolean = false,
    customRenderer: VastRenderer = VastRenderer(),
    val canMute: Boolean = true,
    val isMute: Boolean = false,
) {
    val skipEnabled = isSkipVisible
    val skipDelaySeconds = skipSeconds
    val closeDelaySeconds = closeSeconds

    /**
     * Null when no privacy button is shown.
     */
    val privacyUrl = privacyUrl?.takeIf { shouldShowPrivacy }
    val ctaEnabled = shouldShowLearnMore
    val progressBarEnabled = shouldShowPlayerProgressBar
    val render = customRenderer
}
