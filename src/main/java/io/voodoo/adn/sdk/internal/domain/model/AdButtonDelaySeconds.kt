package io.voodoo.adn.sdk.internal.domain.model

/**
 * Countdown before a button can be clicked: [key] as the bid sends it, [value] in seconds.
 */
enum class AdButtonDelaySeconds(val key: String, val value: Int) {
    DELAY_0("0", 0),
    DELAY_5("5", 5),
    DELAY_10("10", 10),
    DELAY_15("15", 15),
    DELAY_30("30", 30),
}
