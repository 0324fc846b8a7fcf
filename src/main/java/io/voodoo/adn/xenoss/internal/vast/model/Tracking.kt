/*
 * One tracking URL tied to a TrackingEvent, with an optional Offset that defaults to null.
 */
package io.voodoo.adn.xenoss.internal.vast.model

class Tracking(
    val event: TrackingEvent,
    val url: String,
    val offset: Offset? = null
)
