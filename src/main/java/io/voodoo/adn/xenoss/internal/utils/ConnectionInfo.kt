/*
 * Network snapshot: whether the connection is metered, and its type.
 */
package io.voodoo.adn.xenoss.internal.utils

class ConnectionInfo(
    val isMetered: Boolean,
    val type: ConnectionType
)
