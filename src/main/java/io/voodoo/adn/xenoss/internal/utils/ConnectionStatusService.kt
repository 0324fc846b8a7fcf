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
