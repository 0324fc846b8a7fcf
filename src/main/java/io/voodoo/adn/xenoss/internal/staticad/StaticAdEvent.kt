package io.voodoo.adn.xenoss.internal.staticad

/**
 * What StaticAdActivity reports about the static ad it shows.
 */
internal enum class StaticAdEvent {
    Impression,
    ClickThrough,
    Error,
    Dismiss,
}
