package io.voodoo.adn.xenoss.internal.vast

/**
 * Each call of this lambda creates a new VastParserImpl, so nothing is shared between callers.
 */
private val instance: () -> VastParserImpl = { VastParserImpl() }

internal fun VastParser(): VastParser = instance()
