package io.voodoo.adn.xenoss.internal.vast.model

/**
 * HTML markup of a companion or icon.
 */
class HtmlResource(val resource: String)
