package io.voodoo.adn.xenoss.internal.vast.model

/**
 * A linear (video) creative. A Wrapper's Linear holds only trackings.
 */
class Linear(
    val durationMillis: Long?,
    val trackings: List<Tracking>,
    val mediaFiles: List<MediaFile>,
    val clickThroughUrl: String?,
    val clickTracking: List<String>,
    val icons: List<Icon>,
)
