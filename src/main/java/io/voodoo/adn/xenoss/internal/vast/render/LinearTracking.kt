/*
 * Sorts a Linear's trackings into per-event URL lists, all built once at construction. progress
 * turns Start, the quartiles, Complete and Progress into entries tagged with an offset, while
 * click keeps the click-tracking URLs as given.
 */
package io.voodoo.adn.xenoss.internal.vast.render

import io.voodoo.adn.xenoss.internal.vast.model.Offset
import io.voodoo.adn.xenoss.internal.vast.model.Tracking
import io.voodoo.adn.xenoss.internal.vast.model.TrackingEvent

/**
 * A Linear's tracking URLs by event; start, the quartiles and complete become progress offsets.
 */
internal class LinearTracking(trackings: List<Tracking>, val click: List<String>) {
    val progress: List<LinearProgressTracking> = trackings.mapNotNull { tracking ->
        when (tracking.event) {
            // Start fires at time zero; the quartiles and Complete are percents of the duration,
            // e.g. FirstQuartile at 25.
            TrackingEvent.Start -> Offset.Time(0)
            TrackingEvent.FirstQuartile -> Offset.Percents(25)
            TrackingEvent.Midpoint -> Offset.Percents(50)
            TrackingEvent.ThirdQuartile -> Offset.Percents(75)
            TrackingEvent.Complete -> Offset.Percents(100)
            // A Progress tracking without an offset maps to null and is dropped by mapNotNull.
            TrackingEvent.Progress -> tracking.offset
            else -> null
        }?.let { LinearProgressTracking(tracking.url, it) }
    }
    val pause = trackings.urls(TrackingEvent.Pause)
    val resume = trackings.urls(TrackingEvent.Resume)
    val mute = trackings.urls(TrackingEvent.Mute)
    val unmute = trackings.urls(TrackingEvent.Unmute)
    val skip = trackings.urls(TrackingEvent.Skip)
    val closeLinear = trackings.urls(TrackingEvent.CloseLinear)

    /**
     * Keeps document order and gives an empty list when no tracking has that event.
     */
    private fun List<Tracking>.urls(event: TrackingEvent) = filter { it.event == event }.map { it.url }
}
