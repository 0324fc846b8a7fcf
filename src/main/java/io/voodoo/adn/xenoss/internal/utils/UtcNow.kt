/*
 * Gives the current time in epoch milliseconds and date formatters fixed to UTC.
 */
package io.voodoo.adn.xenoss.internal.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal fun utcNowEpochMillis(): Long = System.currentTimeMillis()

internal fun createSimpleDateFormat(pattern: String): SimpleDateFormat {
    // Locale.ROOT keeps the formatter's digits and names independent of the device locale.
    return SimpleDateFormat(pattern, Locale.ROOT).also { it.timeZone = TimeZone.getTimeZone("UTC") }
}
