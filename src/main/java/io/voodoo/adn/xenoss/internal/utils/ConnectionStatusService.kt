package io.voodoo.adn.xenoss.internal.utils

/**
 * Service used to observe network connectivity status and information.
 */

interface ConnectionStatusService {

    /**
     * Check if the network is available.
     */
    fun isNetworkAvailable(): Boolean

    /**
     * Get the current state of the network.
     */
    fun currentConnectionInfo(): ConnectionInfo?

    /**
     * Suspend until the network is available.
     */
    suspend fun awaitConnection(): ConnectionInfo
}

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
