package io.voodoo.adn.xenoss.internal.vast.model

/**
 * A video file of a Linear; bitrates are in kbps.
 */
class MediaFile(
    val url: String,
    val type: String?,
    val widthPx: Int?,
    val heightPx: Int?,
    val bitrate: Int?,
    val minBitrate: Int?,
    val maxBitrate: Int?,
)
