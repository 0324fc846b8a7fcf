package io.voodoo.adn.xenoss.internal.ui

/**
 * How a countdown button shows the time left before it can be clicked.
 */
enum class CountdownRenderMode {
    /** A cross only, shown once the countdown ends. */
    SIMPLE_CROSS,
    /** The seconds left as text, then a cross. */
    COUNTDOWN_WITH_CROSS,
    /** A circular progress around the cross. */
    PROGRESSBAR_WITH_CROSS,
}
