package io.voodoo.adn.xenoss.internal.utils

/**
 * Kind of the active network; [value] is the name reported for it.
 */
enum class ConnectionType(val value: String) {
    WIFI("wifi"),
    Ethernet("ethernet"),
    Mobile("mobile"),
    Mobile2g("2g"),
    Mobile3g("3g"),
    Mobile4g("4g"),
    Mobile5g("5g"),
    MobileUnknown("mobile_unknown"),
    Unknown("unknown"),
}
