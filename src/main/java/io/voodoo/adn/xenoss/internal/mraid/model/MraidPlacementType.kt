package io.voodoo.adn.xenoss.internal.mraid.model

/**
 * MRAID placement type; [value] is what mraid.getPlacementType() returns.
 */
internal enum class MraidPlacementType(val value: String) {
    Inline("inline"),
    Interstitial("interstitial"),
}
