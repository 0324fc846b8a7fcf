/*
 * Playback state in milliseconds: Position while playing and Finished at the end, both carrying
 * the total duration.
 */
package io.voodoo.adn.xenoss.internal.vast.render

/**
 * Where the video playback stands, in milliseconds.
 */
internal sealed class PlaybackProgress {
    abstract val totalDurationMillis: Long

    class Position(val currentPositionMillis: Long, override val totalDurationMillis: Long) : PlaybackProgress()
    class Finished(override val totalDurationMillis: Long) : PlaybackProgress()
}
