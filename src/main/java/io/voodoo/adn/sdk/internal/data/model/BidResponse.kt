/*
 * Turns a deserialized bid into the domain's AdData. The markup and bid ids pass through as they
 * are. The creative type comes from the markup, with crtype used only as a hint. Each string of
 * the layout config is mapped to a color, flag or enum constant. A value that is missing, or that
 * matches no accepted form, becomes null instead of failing the load, and a null field leaves the
 * choice to the renderer's default.
 */
package io.voodoo.adn.sdk.internal.data.model

import android.graphics.Color
import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType
import io.voodoo.adn.sdk.internal.domain.model.LearnMoreButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.ProgressbarConfig
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType
import io.voodoo.adn.xenoss.CreativeType
import io.voodoo.adn.xenoss.CreativeTypeResolver
import kotlinx.serialization.Serializable

/**
 * The bid payload that a load request carries: the ad markup (required), the creative type hint,
 * the layout config and the bid's id, type and custom data.
 */
@Serializable
internal class BidResponse(
    val adm: String,
    val crtype: String? = null,
    val lc: Lc? = null,
    val bi: String? = null,
    val bt: String? = null,
    val bpeextra: String? = null,
)

/**
 * The bid's bi, bt and bpeextra are copied without checks, so any of them may be null.
 */
internal fun BidResponse.toAdData(): AdData =
    AdData(
        adm = adm,
        creativeType = resolveCreativeType(adm = adm, crType = crtype),
        rawLayoutConfig = resolveLayoutConfig(lc),
        bidId = bi,
        bidType = bt,
        adCustomData = bpeextra,
    )

/**
 * VAST markup wins over any hint. A hint such as "MRAID" only turns HTML without mraid.js from
 * STATIC into MRAID.
 */
private fun resolveCreativeType(adm: String, crType: String?): CreativeType =
    CreativeTypeResolver.resolve(adm, crType)

/**
 * With no lc, every lc?.x is null, so each nested config is still built, with all of its fields
 * null.
 */
private fun resolveLayoutConfig(lc: Lc?): AdLayoutConfig =
    AdLayoutConfig(
        safeAreaBackgroundColor = lc?.scbc.resolveColor(),
        fullScreenMode = lc?.fs.resolveEnabled(),
        closeButtonConfig = CloseButtonConfig(
            position = lc?.cbp.resolvePosition(),
            size = lc?.cbs.resolveSize(),
            foregroundColor = lc?.cbc.resolveColor(),
            type = lc?.cbt.resolveCloseType(),
            delayInSeconds = lc?.cbde.resolveDelay(),
            displayedContentRatio = lc?.cbcr.resolveRatio(),
        ),
        skipButtonConfig = SkipButtonConfig(
            position = lc?.sbp.resolvePosition(),
            size = lc?.sbs.resolveSize(),
            foregroundColor = lc?.sbc.resolveColor(),
            type = lc?.sbt.resolveSkipType(),
            delayInSeconds = lc?.sbde.resolveDelay(),
            displayedContentRatio = lc?.sbcr.resolveRatio(),
            enabled = lc?.sbe.resolveEnabled(),
        ),
        muteButtonConfig = AdButtonConfig(
            position = lc?.mbp.resolvePosition(),
            size = lc?.mbs.resolveSize(),
            foregroundColor = lc?.mbc.resolveColor(),
        ),
        infoButtonConfig = AdButtonConfig(
            position = lc?.ibp.resolvePosition(),
            size = lc?.ibs.resolveSize(),
            foregroundColor = lc?.ibc.resolveColor(),
        ),
        learnMoreButtonConfig = LearnMoreButtonConfig(
            position = lc?.lmbp.resolvePosition(),
            size = lc?.lmbs.resolveSize(),
            backgroundColor = lc?.lmbc.resolveColor(),
            foregroundColor = lc?.lmbtc.resolveColor(),
            enabled = lc?.lmbe.resolveEnabled(),
        ),
        progressbarConfig = ProgressbarConfig(
            foregroundColor = lc?.pbc.resolveColor(),
            enabled = lc?.pbe.resolveEnabled(),
        ),
    )

/**
 * Color.parseColor throws on text it cannot read, and that becomes null. For example, "#FF0000"
 * gives opaque red, but "#F00" is not accepted and gives null.
 */
private fun String?.resolveColor(): Int? = try {
    this?.let { Color.parseColor(it) }
} catch (e: Throwable) {
    null
}

/**
 * Only the exact strings "0" and "1" count. "true" or "" give null, not false.
 */
private fun String?.resolveEnabled(): Boolean? =
    when (this) {
        "0" -> false
        "1" -> true
        else -> null
    }

/**
 * Keys match exactly and case-sensitively: "top_left" gives TOP_LEFT, but "TOP_LEFT" gives null.
 */
private fun String?.resolvePosition(): AdButtonPosition? = try {
    this?.let { AdButtonPosition.values().find { it.key == this } }
} catch (e: Throwable) {
    null
}

private fun String?.resolveSize(): AdButtonSize? = try {
    this?.let { AdButtonSize.values().find { it.key == this } }
} catch (e: Throwable) {
    null
}

private fun String?.resolveCloseType(): CloseButtonType? = try {
    this?.let { CloseButtonType.values().find { it.key == this } }
} catch (e: Throwable) {
    null
}

/**
 * Skip keys end in _close and close keys end in _cross, so "simple_cross" in sbt gives null.
 */
private fun String?.resolveSkipType(): SkipButtonType? = try {
    this?.let { SkipButtonType.values().find { it.key == this } }
} catch (e: Throwable) {
    null
}

/**
 * Values are not rounded to the nearest step: "5" gives DELAY_5, but "7" gives null.
 */
private fun String?.resolveDelay(): AdButtonDelaySeconds? = try {
    this?.let { AdButtonDelaySeconds.values().find { it.key == this } }
} catch (e: Throwable) {
    null
}

/**
 * "75_100" gives PERCENT_75_100, but a ratio such as "75" gives null.
 */
private fun String?.resolveRatio(): AdButtonClickRatio? = try {
    this?.let { AdButtonClickRatio.values().find { it.key == this } }
} catch (e: Throwable) {
    null
}
