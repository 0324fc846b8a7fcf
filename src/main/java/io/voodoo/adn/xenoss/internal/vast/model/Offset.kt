package io.voodoo.adn.xenoss.internal.vast.model

/**
 * Offset of a Tracking event, given either as time or as percents.
 */
sealed class Offset {
    /**
     * Neither variant checks its range; values are kept as given.
     */
    class Time(val millis: Long) : Offset()
    class Percents(val percents: Int) : Offset()
}
