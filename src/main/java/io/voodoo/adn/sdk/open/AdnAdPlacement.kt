package io.voodoo.adn.sdk.open

/**
 * The kinds of ad placement the SDK serves.
 */
public enum class AdnAdPlacement {
    INTERSTITIAL,
    REWARDED,
}
