package io.voodoo.adn.xenoss.internal.vast.model

/**
 * URL of a page shown in an iframe.
 */
class IFrameResource(val resource: String)
