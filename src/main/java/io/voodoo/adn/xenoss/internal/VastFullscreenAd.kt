/*
 * Builds a fullscreen ad for a VAST markup string by passing the activity, markup, listener and
 * loader to VastFullscreenAdImpl.
 */
package io.voodoo.adn.xenoss.internal

import android.app.Activity
import io.voodoo.adn.xenoss.FullscreenAd
import io.voodoo.adn.xenoss.internal.vast.VastAdLoader

/**
 * loadVast defaults to a VastAdLoader built on the same activity unless the caller supplies one.
 */
internal fun VastFullscreenAd(
    activity: Activity,
    adm: String,
    listener: VastFullscreenAdListener?,
    loadVast: VastAdLoader = VastAdLoader(activity),
): FullscreenAd<VastFullscreenAdListener, VastOptions> = VastFullscreenAdImpl(
    activity = activity,
    adm = adm,
    listener = listener,
    loadVast = loadVast
)
