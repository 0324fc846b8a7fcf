package io.voodoo.adn.xenoss.internal.mraid.model

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

internal fun MraidOrientation.toActivityOrientation() = when (this) {
    // None yields null, so callers must handle a nullable orientation constant.
    MraidOrientation.None -> null
    MraidOrientation.Portrait -> SCREEN_ORIENTATION_PORTRAIT
    MraidOrientation.Landscape -> SCREEN_ORIENTATION_LANDSCAPE
}
