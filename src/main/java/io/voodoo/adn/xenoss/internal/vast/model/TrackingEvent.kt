package io.voodoo.adn.xenoss.internal.vast.model

/**
 * The Tracking events the player reports; names match the event attribute, case aside.
 */
enum class TrackingEvent {
    CreativeView,
    Start,
    FirstQuartile,
    Midpoint,
    ThirdQuartile,
    Complete,
    Progress,
    Mute,
    Unmute,
    Pause,
    Resume,
    Skip,
    CloseLinear;

    companion object {
        fun from(event: String?): TrackingEvent? = entries.find { it.name.equals(event, ignoreCase = true) }
    }
}
