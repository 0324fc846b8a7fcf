package io.voodoo.adn.xenoss.internal.mraid.model

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

/**
 * MRAID forceOrientation value; [value] is its string in the ad's orientation properties.
 */
internal enum class MraidOrientation(val value: String) {
    None("none"),
    Portrait("portrait"),
    Landscape("landscape");

    companion object {
        /**
         * Null for an absent or unknown value.
         */
        fun from(value: String?): MraidOrientation? = entries.firstOrNull { it.value == value }
    }
}

internal fun MraidOrientation.toActivityOrientation() = when (this) {
    // None yields null, so callers must handle a nullable orientation constant.
    MraidOrientation.None -> null
    MraidOrientation.Portrait -> SCREEN_ORIENTATION_PORTRAIT
    MraidOrientation.Landscape -> SCREEN_ORIENTATION_LANDSCAPE
}
