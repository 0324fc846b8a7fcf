/*
 * Declares network queries: suspending lookups of connection info and type, plus a non-suspending
 * availability check.
 */
package io.voodoo.adn.sdk.internal.domain.service

import io.voodoo.adn.xenoss.internal.utils.ConnectionInfo

interface NetworkStateService {
    suspend fun currentConnectionInfo(): ConnectionInfo?
    suspend fun currentConnectionType(): String
    fun isNetworkAvailable(): Boolean
}
