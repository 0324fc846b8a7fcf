/*
 * Orders media files best first, scoring each pair with compareMediaFiles against a target file
 * size, the ad duration and a target size in pixels, any of the last three possibly null.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.vast.model.MediaFile

/**
 * Sorts the media file with the higher [compareMediaFiles] score first.
 */
internal class MediaFileComparatorBestFirst(
    private val targetFileSizeInMegabytes: Double,
    private val adDurationMillis: Long?,
    private val targetWidthPx: Int?,
    private val targetHeightPx: Int?,
) : Comparator<MediaFile> {
    override fun compare(mf1: MediaFile, mf2: MediaFile): Int {
        val (mf1Score, mf2Score) = compareMediaFiles(
            mf1, mf2, targetFileSizeInMegabytes, adDurationMillis, targetWidthPx, targetHeightPx
        )
        // Reversed so the higher score sorts first; minWithOrNull over this comparator then yields
        // the best file.
        return mf2Score.compareTo(mf1Score)
    }
}
