/*
 * Shared SDK constants; JvmName makes Java see these top-level values as static members of a
 * Constants class.
 */
@file:JvmName("Constants")

package io.voodoo.adn.sdk.internal.service.utils

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Kept as a kotlin.time Duration, not a raw millisecond count.
 */
internal val LOAD_TIMEOUT = 30.toDuration(DurationUnit.SECONDS)

internal const val EMPTY_VALUE = ""
internal const val ANDROID_PLATFORM = "android"
internal const val DEFAULT_PRIVACY_URL = "https://www.voodoo.io/privacy"
