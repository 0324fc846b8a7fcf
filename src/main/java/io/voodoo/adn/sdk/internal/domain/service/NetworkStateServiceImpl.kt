/*
 * Implements NetworkStateService by passing each call to a single ConnectionStatusService that the
 * instance creates for itself.
 */
package io.voodoo.adn.sdk.internal.domain.service

import io.voodoo.adn.xenoss.internal.utils.ConnectionInfo
import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService

internal class NetworkStateServiceImpl : NetworkStateService {
    /**
     * Created once per instance and shared by all three methods.
     */
    private val networkService = ConnectionStatusService()

    override suspend fun currentConnectionInfo(): ConnectionInfo? {
        return networkService.currentConnectionInfo()
    }

    /**
     * Connection info is fetched again on each call, and a missing type also falls through to the
     * same fallback.
     */
    override suspend fun currentConnectionType(): String {
        // Reports "offline" when there is no connection info.
        return networkService.currentConnectionInfo()?.type?.value ?: "offline"
    }

    override fun isNetworkAvailable(): Boolean {
        return networkService.isNetworkAvailable()
    }
}
