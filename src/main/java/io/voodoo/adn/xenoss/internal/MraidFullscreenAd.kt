/*
 * Creates a fullscreen ad for the given markup by passing the activity, markup and listener
 * unchanged to MraidFullscreenAdImpl.
 */
package io.voodoo.adn.xenoss.internal

import android.app.Activity
import io.voodoo.adn.xenoss.FullscreenAd

internal fun MraidFullscreenAd(
    activity: Activity,
    adm: String,
    listener: FullscreenAd.Listener?,
): FullscreenAd<FullscreenAd.Listener, AdWebViewOptions> =
    MraidFullscreenAdImpl(
        activity = activity,
        adm = adm,
        listener = listener,
    )
