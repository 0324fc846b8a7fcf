package io.voodoo.adn.xenoss

/**
 * Kind of creative markup, which decides the ad that loads and shows it.
 */
enum class CreativeType {
    VAST,
    MRAID,
    STATIC,
}
