/*
 * Ranks VAST resources, icons, companions and media files from best to worst. Resources follow a
 * fixed type preference and icons follow their resource. Companions and media files are compared
 * pairwise on three criteria; each criterion yields a pair of win flags from
 * commonCoefficientComparator, and compareCompanions and compareMediaFiles add these flags into a
 * pair of scores. The deviation helpers return null when any size, target or duration is missing
 * or zero, so a candidate that has data beats one that lacks it, and when both lack it neither
 * scores.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.vast.model.Companion
import io.voodoo.adn.xenoss.internal.vast.model.Icon
import io.voodoo.adn.xenoss.internal.vast.model.MediaFile
import io.voodoo.adn.xenoss.internal.vast.model.VastResource
import kotlin.math.abs

/**
 * The arguments are reversed (vr2 against vr1), so higher cmpValue sorts first: Static (3), then
 * Html (2), then IFrame (1).
 */
private val VastResourceComparatorBestFirst =
    Comparator<VastResource> { vr1, vr2 -> vr2.cmpValue.compareTo(vr1.cmpValue) }

/**
 * Icons are ordered only by their resource type; all other icon fields are ignored.
 */
private val IconComparatorBestFirst = Comparator<Icon> { left, right ->
    VastResourceComparatorBestFirst.compare(left.resource, right.resource)
}

internal fun getVastResourceComparatorBestFirst(): Comparator<VastResource> {
    return VastResourceComparatorBestFirst
}

/**
 * Each call builds a new comparator instance bound to the given target size.
 */
internal fun getCompanionComparatorBestFirst(
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Comparator<Companion> {
    return CompanionComparatorBestFirst(targetWidthPx, targetHeightPx)
}

internal fun getIconComparatorBestFirst(): Comparator<Icon> {
    return IconComparatorBestFirst
}

internal fun getMediaFileComparatorBestFirst(
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long?,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Comparator<MediaFile> {
    return MediaFileComparatorBestFirst(
        targetFileSizeInMegabytes,
        adDurationMillis,
        targetWidthPx,
        targetHeightPx
    )
}

/**
 * Each score falls in 0..3. A criterion can credit both sides on an exact tie or neither side when
 * both deviations are null, so equal scores do not imply identical companions.
 */
internal fun compareCompanions(
    c1: Companion,
    c2: Companion,
    targetWidthPx: Int? = null,
    targetHeightPx: Int? = null,
): Pair<Int, Int> {
    var c1Score = 0
    var c2Score = 0

    // Destructures the pair of flags from a criterion and adds one point to each side whose flag
    // is true.
    val incScoreIfWon: (Pair<Boolean, Boolean>) -> Unit = { (c1Wins, c2Wins) ->
        if (c1Wins) c1Score++
        if (c2Wins) c2Score++
    }

    incScoreIfWon(compareByArea(c1, c2, targetWidthPx, targetHeightPx))
    incScoreIfWon(compareByAspectRatio(c1, c2, targetWidthPx, targetHeightPx))
    // Static availability is scored without any target, so this criterion still applies when no
    // target size is given.
    incScoreIfWon(compareByAvailableVastResources(c1, c2))

    return c1Score to c2Score
}

internal fun compareMediaFiles(
    mf1: MediaFile,
    mf2: MediaFile,
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long? = null,
    targetWidthPx: Int? = null,
    targetHeightPx: Int? = null
): Pair<Int, Int> {

    var mf1Score = 0
    var mf2Score = 0

    val incScoreIfWon: (Pair<Boolean, Boolean>) -> Unit = { (mf1Wins, mf2Wins) ->
        if (mf1Wins) mf1Score++
        if (mf2Wins) mf2Score++
    }

    incScoreIfWon(compareByArea(mf1, mf2, targetWidthPx, targetHeightPx))
    incScoreIfWon(compareByAspectRatio(mf1, mf2, targetWidthPx, targetHeightPx))
    // With a null adDurationMillis both file-size deviations are null, so this criterion credits
    // neither file.
    incScoreIfWon(compareByFileSize(mf1, mf2, targetFileSizeInMegabytes, adDurationMillis))

    return mf1Score to mf2Score
}

private fun compareByAvailableVastResources(
    c1: Companion,
    c2: Companion,
): Pair<Boolean, Boolean> {
    // One Static entry is enough, and further Static entries add nothing. An empty resource list
    // gives false.
    val c1HasStaticResource = c1.resources.find { it is VastResource.Static } != null
    val c2HasStaticResource = c2.resources.find { it is VastResource.Static } != null

    return c1HasStaticResource to c2HasStaticResource
}

private fun compareByArea(
    c1: Companion,
    c2: Companion,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Pair<Boolean, Boolean> {
    return commonCoefficientComparator(
        coef1 = calculateAreaDeviation(c1.widthPx, c1.heightPx, targetWidthPx, targetHeightPx),
        coef2 = calculateAreaDeviation(c2.widthPx, c2.heightPx, targetWidthPx, targetHeightPx)
    )
}

private fun compareByArea(
    mf1: MediaFile,
    mf2: MediaFile,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Pair<Boolean, Boolean> {
    return commonCoefficientComparator(
        coef1 = calculateAreaDeviation(mf1.widthPx, mf1.heightPx, targetWidthPx, targetHeightPx),
        coef2 = calculateAreaDeviation(mf2.widthPx, mf2.heightPx, targetWidthPx, targetHeightPx)
    )
}

private fun compareByAspectRatio(
    c1: Companion,
    c2: Companion,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Pair<Boolean, Boolean> {
    return commonCoefficientComparator(
        calculateAspectRatioDeviation(c1.widthPx, c1.heightPx, targetWidthPx, targetHeightPx),
        calculateAspectRatioDeviation(c2.widthPx, c2.heightPx, targetWidthPx, targetHeightPx)
    )
}

private fun compareByAspectRatio(
    mf1: MediaFile,
    mf2: MediaFile,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Pair<Boolean, Boolean> {
    return commonCoefficientComparator(
        calculateAspectRatioDeviation(mf1.widthPx, mf1.heightPx, targetWidthPx, targetHeightPx),
        calculateAspectRatioDeviation(mf2.widthPx, mf2.heightPx, targetWidthPx, targetHeightPx)
    )
}

private fun compareByFileSize(
    mf1: MediaFile,
    mf2: MediaFile,
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long?
): Pair<Boolean, Boolean> {
    return commonCoefficientComparator(
        coef1 = calculateFileSizeDeviation(mf1, targetFileSizeInMegabytes, adDurationMillis),
        coef2 = calculateFileSizeDeviation(mf2, targetFileSizeInMegabytes, adDurationMillis)
    )
}

/**
 * @param coef1 If both coef1 and coef2 aren't null, the two are compared together - otherwise the first wins if non-null.
 * @param coef2 If both coef1 and coef2 aren't null, the two are compared together - otherwise the second wins if non-null.
 *
 * @return A pair of booleans indicating which one won.
 * If the first pair element is true, the first won. If the second is true, the second won.
 */
private fun commonCoefficientComparator(
    coef1: Double?,
    coef2: Double?
): Pair<Boolean, Boolean> {
    // Smaller absolute deviation wins. For example, 2 against -3 gives true to false. On equal
    // magnitude, the side below target wins: -5 against 5 gives true to false. Exactly equal
    // values credit both.
    if (coef1 != null && coef2 != null) {
        return when {
            coef1 == coef2 -> true to true
            abs(coef1) == abs(coef2) -> (coef1 < 0) to (coef2 < 0)
            abs(coef1) < abs(coef2) -> true to false
            else -> false to true
        }
    } else {
        // Only the non-null side wins, and when both are null the result is false to false.
        return (coef1 != null) to (coef2 != null)
    }
}

private fun calculateAreaDeviation(
    widthPx: Int?,
    heightPx: Int?,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Double? {
    // All four values must be non-null and non-zero. For example, 320x480 against a 300x250 target
    // gives 153600 - 75000 = 78600, a positive value meaning larger than target.
    return if (widthPx != null && widthPx != 0 && heightPx != null && heightPx != 0 &&
        targetWidthPx != null && targetWidthPx != 0 && targetHeightPx != null && targetHeightPx != 0
    ) {
        widthPx.toDouble() * heightPx.toDouble() - targetWidthPx.toDouble() * targetHeightPx.toDouble()
    } else {
        null
    }
}

private fun calculateAspectRatioDeviation(
    widthPx: Int?,
    heightPx: Int?,
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Double? {
    // The zero checks keep both divisions away from a zero height.
    return if (widthPx != null && widthPx != 0 && heightPx != null && heightPx != 0 &&
        targetWidthPx != null && targetWidthPx != 0 && targetHeightPx != null && targetHeightPx != 0
    ) {
        // For example, 1920x1080 against a 4x3 target gives 1.777... - 1.333... ≈ 0.444.
        widthPx.toDouble() / heightPx.toDouble() - targetWidthPx.toDouble() / targetHeightPx.toDouble()
    } else {
        null
    }
}

private fun calculateFileSizeDeviation(
    mediaFile: MediaFile,
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long?
): Double? {
    // A null size estimate passes through as null, and a size below target gives a negative
    // deviation.
    return calculateFileSizeInMegabytes(mediaFile, adDurationMillis)?.let { it - targetFileSizeInMegabytes }
}

private fun calculateFileSizeInMegabytes(mediaFile: MediaFile, adDurationMillis: Long?): Double? {
    // Without a duration no size can be estimated, whatever the bitrates are.
    if (adDurationMillis == null) return null

    val bitrate = mediaFile.bitrate
    val maxBitrate = mediaFile.maxBitrate
    val minBitrate = mediaFile.minBitrate

    // An explicit bitrate takes precedence. Otherwise both range bounds are required; a single
    // bound alone gives null.
    val bitrateToUse = when {
        bitrate != null -> bitrate.toDouble()
        // For example, min 500 and max 1500 give 1000.0.
        maxBitrate != null && minBitrate != null -> (maxBitrate + minBitrate) / 2.0
        else -> null
    }

    // For example, bitrate 1000 and 15000 ms give 1000 / 8192 * 15.0 ≈ 1.831.
    return bitrateToUse?.let { it / 8192 * (adDurationMillis / 1000.0) }
}

// Higher value means a more preferred resource type.
private val VastResource.cmpValue: Int
    get() = when (this) {
        is VastResource.Static -> 3
        is VastResource.Html -> 2
        is VastResource.IFrame -> 1
    }
