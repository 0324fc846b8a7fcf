/*
 * Each subclass fixes the event name and sets only the optional fields that event carries, so an
 * event holds just what the collector needs for it. The constructor fields are fixed, while adData
 * and connectivity are vars set afterwards. TrackerRepositoryImpl.toBody reads all of them when
 * the batch is sent.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.service.analytics.TrackingEventName
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.xenoss.internal.ui.AssetType
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate

/**
 * An ad event for the collector. Durations are in milliseconds; [adData] and [connectivity] are
 * filled in after creation.
 */
internal sealed class TrackingEvent(
    val name: TrackingEventName,
    val adPlacement: AdnAdPlacement,
    val duration: Long? = null,
    val error: String? = null,
    val assetType: AssetType? = null,
    val clickCoordinate: ClickCoordinate? = null,
    val skipped: Boolean? = null,
) {
    /**
     * If this is still null at send time, the bid id, type and custom data are left out of the
     * body.
     */
    var adData: AdData? = null
    var connectivity: String? = null

    class AdLoaded(adPlacement: AdnAdPlacement, duration: Long?) :
        TrackingEvent(TrackingEventName.AD_LOADED, adPlacement, duration)

    class AdShown(adPlacement: AdnAdPlacement) : TrackingEvent(TrackingEventName.AD_SHOWN, adPlacement)

    /**
     * Named arguments skip error, which a click does not carry.
     */
    class AdClick(adPlacement: AdnAdPlacement, assetType: AssetType, clickCoordinate: ClickCoordinate?, duration: Long?) :
        TrackingEvent(TrackingEventName.AD_CLICK, adPlacement, duration, assetType = assetType, clickCoordinate = clickCoordinate)

    class AdTransition(adPlacement: AdnAdPlacement, skipped: Boolean, duration: Long?) :
        TrackingEvent(TrackingEventName.AD_TRANSITION, adPlacement, duration, skipped = skipped)

    class AdClose(adPlacement: AdnAdPlacement, duration: Long?) :
        TrackingEvent(TrackingEventName.AD_CLOSE, adPlacement, duration)

    /**
     * rawError is the fourth positional argument, so it lands in the base class's error field.
     */
    class AdLoadError(adPlacement: AdnAdPlacement, duration: Long?, rawError: String) :
        TrackingEvent(TrackingEventName.AD_ERROR, adPlacement, duration, rawError)

    class AdShowError(adPlacement: AdnAdPlacement, assetType: AssetType, duration: Long?, rawError: String) :
        TrackingEvent(TrackingEventName.AD_SHOW_ERROR, adPlacement, duration, rawError, assetType)
}
