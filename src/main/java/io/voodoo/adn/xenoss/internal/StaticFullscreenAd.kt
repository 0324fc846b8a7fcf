/*
 * Builds a fullscreen ad for static markup by passing the activity, markup and listener to
 * StaticFullscreenAdImpl.
 */
package io.voodoo.adn.xenoss.internal

import android.app.Activity

import io.voodoo.adn.xenoss.FullscreenAd

fun StaticFullscreenAd(
    activity: Activity,
    adm: String,
    listener: FullscreenAd.Listener?,
): FullscreenAd<FullscreenAd.Listener, AdWebViewOptions> = StaticFullscreenAdImpl(
    activity = activity,
    adm = adm,
    listener = listener,
)
