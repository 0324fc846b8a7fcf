package io.voodoo.adn.xenoss.internal.mraid.model

/**
 * MRAID view state; [value] is what mraid.getState() returns.
 */
internal enum class MraidViewState(val value: String) {
    Loading("loading"),
    Default("default"),
    Expanded("expanded"),
    Resized("resized"),
    Hidden("hidden"),
}
