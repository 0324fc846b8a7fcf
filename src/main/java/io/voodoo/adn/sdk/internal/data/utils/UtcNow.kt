package io.voodoo.adn.sdk.internal.data.utils

import io.voodoo.adn.xenoss.internal.utils.createSimpleDateFormat
import io.voodoo.adn.xenoss.internal.utils.utcNowEpochMillis
import java.util.Date

/**
 * The current time in UTC, ISO 8601 with milliseconds, e.g. 2024-05-01T12:30:00.000Z.
 */
internal fun utcNow(): String =
    createSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(Date(utcNowEpochMillis()))
