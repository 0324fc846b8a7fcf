package io.voodoo.adn.sdk.open

/**
 * The mediation through which the app runs the SDK, given at initialization.
 */
public enum class AdnMediationType {
    NONE,
}
