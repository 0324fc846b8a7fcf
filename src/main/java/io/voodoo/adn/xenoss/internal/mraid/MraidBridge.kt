package io.voodoo.adn.xenoss.internal.mraid

/**
 * Each call builds a new MraidBridgeImpl; nothing is shared between callers.
 */
internal fun mraidBridge(): MraidBridge = MraidBridgeImpl()
