/*
 * Splits a Linear's progress entries by offset kind into two pending lists, one for millisecond
 * offsets and one for percentages, and drains them as trackProgress reports playback. The pause,
 * resume, mute, unmute, skip and click methods send their URL list on every call. All sends go
 * through VastTracker with the playhead position and the asset URI.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.internal.vast.VastTracker
import io.voodoo.adn.xenoss.internal.vast.model.Offset
import io.voodoo.adn.xenoss.internal.vast.render.LinearTracking

/**
 * Fires a Linear's tracking URLs; each progress offset fires once, when playback reaches it.
 */
internal class LinearVastTracker internal constructor(
    private val tracking: LinearTracking,
    private val vastTracker: VastTracker = VastTracker(),
) {

    companion object {
        fun from(tracking: LinearTracking): LinearVastTracker = LinearVastTracker(tracking)
    }

    /**
     * Entries whose offset is neither Time nor Percents land in neither list and are never sent.
     */
    private val absoluteTrackers = tracking.progress.mapNotNull { progress ->
        (progress.offset as? Offset.Time)?.let { AbsoluteProgressTracker(progress.url, it.millis) }
    }.toMutableList()

    private val percentageTrackers = tracking.progress.mapNotNull { progress ->
        (progress.offset as? Offset.Percents)?.let { PercentageProgressTracker(progress.url, it.percents) }
    }.toMutableList()

    fun trackProgress(assetUri: String?, positionMillis: Int, durationMillis: Int) {
        val absolute = absoluteTrackers.filter { it.millis <= positionMillis }
        val percentage = percentageTrackers.filter {
            // Compares by multiplying in Long instead of dividing. At 25 percent of an 8000 ms
            // duration, 25 * 8000 = 200000 is reached once the position is 2000 ms (2000 * 100). A
            // duration of zero or less fires no percentage tracker.
            durationMillis > 0 && it.percents * durationMillis.toLong() <= positionMillis * 100L
        }
        // Fired trackers are removed, so each offset is sent at most once although progress
        // arrives many times.
        absoluteTrackers -= absolute
        percentageTrackers -= percentage
        track(absolute.map { it.url } + percentage.map { it.url }, positionMillis, assetUri)
    }

    fun trackPause(positionMillis: Int, assetUri: String?) = track(tracking.pause, positionMillis, assetUri)

    fun trackResume(positionMillis: Int, assetUri: String?) = track(tracking.resume, positionMillis, assetUri)

    fun trackMute(positionMillis: Int, assetUri: String?) = track(tracking.mute, positionMillis, assetUri)

    fun trackUnMute(positionMillis: Int, assetUri: String?) = track(tracking.unmute, positionMillis, assetUri)

    fun trackSkip(positionMillis: Int, assetUri: String?) = track(tracking.skip, positionMillis, assetUri)

    fun trackClick(positionMillis: Int, assetUri: String?) = track(tracking.click, positionMillis, assetUri)

    private fun track(urls: List<String>, positionMillis: Int, assetUri: String?) {
        if (urls.isNotEmpty()) vastTracker.track(urls, contentPlayHead = positionMillis, assetUri = assetUri)
    }
}
