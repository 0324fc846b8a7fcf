package io.voodoo.adn.xenoss.internal.ui

/**
 * The part of an ad that an event comes from: the VAST video (MAIN) or its end card (COMPANION),
 * an MRAID or a static HTML creative.
 */
enum class AssetType {
    MAIN,
    COMPANION,
    MRAID,
    STATIC,
}
