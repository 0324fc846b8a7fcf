package io.voodoo.adn.xenoss

import android.app.Activity

/**
 * @param activity An [Activity] to be provided to the ad.
 * @param type a type of the creative; may be omitted.
 * @param adm ADM (Ad Markup, creative content).
 * @param listener An event listener that will be notified about the ad's events.
 */
public fun FullscreenAd(
    activity: Activity,
    type: CreativeType? = null,
    adm: String,
    listener: FullscreenAdListener?,
): FullscreenAd<FullscreenAdListener, FullscreenAdOptions> {
    // Because adm follows the defaulted type, Kotlin callers that omit type must pass adm and
    // listener by name.
    return FullscreenAdImpl(activity, type, adm, listener)
}
