package io.voodoo.adn.xenoss.internal.utils

/**
 * What a creative file holds; HTML content gets the mraid.js script tag when fetched.
 */
internal enum class CreativeContentType {
    Video,
    Image,
    HTML,
}
