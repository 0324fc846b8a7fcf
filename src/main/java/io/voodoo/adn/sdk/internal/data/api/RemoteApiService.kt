package io.voodoo.adn.sdk.internal.data.api

import io.voodoo.adn.sdk.internal.data.model.TrackingEventBody
import io.voodoo.adn.sdk.internal.data.utils.CallResult

/**
 * The ad network's remote endpoints.
 */
interface RemoteApiService {
    /**
     * POSTs one batch of events to the collector.
     */
    suspend fun sendTrackingEvents(eventsBody: List<TrackingEventBody>): CallResult<Unit>
}
