package io.voodoo.adn.xenoss.internal.utils

/**
 * Created on first access, which also starts listening, and then shared.
 */
private val Instance: ConnectionStatusServiceImpl by lazy {
  ConnectionStatusServiceImpl(applicationContext())
}

/**
 * Every call returns the same instance.
 */
public fun ConnectionStatusService(): ConnectionStatusService = Instance
