package io.voodoo.adn.xenoss.internal.vast.model

/**
 * A VAST Ad, holding either its InLine or its Wrapper.
 */
class Ad(val child: AdChild)
