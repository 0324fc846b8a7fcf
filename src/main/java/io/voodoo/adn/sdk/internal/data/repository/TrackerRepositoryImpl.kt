/*
 * Maps each domain event to the collector's body and sends the whole list in one call, handing
 * back the service's CallResult as it comes.
 */
package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.api.RemoteApiService
import io.voodoo.adn.sdk.internal.data.model.TrackingEventBody
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.domain.repository.TrackerRepository

/**
 * Turns events into the collector's JSON bodies and sends them through [RemoteApiService].
 */
internal class TrackerRepositoryImpl(
    private val remoteApiService: RemoteApiService
) : TrackerRepository {

    override suspend fun sendEvent(events: List<TrackingEvent>): CallResult<Unit> =
        remoteApiService.sendTrackingEvents(events.map { it.toBody() })

    /**
     * Placement and asset type go out as enum constant names, e.g. INTERSTITIAL; a null adData
     * leaves the three bid fields null.
     */
    private fun TrackingEvent.toBody() = TrackingEventBody(
        event = name.value,
        placement = adPlacement.name,
        duration = duration,
        error = error,
        assetType = assetType?.name,
        clickCoordinate = clickCoordinate?.run {
            // The arguments are positional and all Int, so a wrong order still compiles; they must
            // follow Click's constructor order.
            TrackingEventBody.Click(x, y, parentWidth, parentHeight, viewX, viewY, viewWidth, viewHeight)
        },
        skipped = skipped,
        bidId = adData?.bidId,
        bidType = adData?.bidType,
        customData = adData?.adCustomData,
        connectivity = connectivity,
    )
}
