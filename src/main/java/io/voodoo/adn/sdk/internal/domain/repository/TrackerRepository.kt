package io.voodoo.adn.sdk.internal.domain.repository

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent

internal interface TrackerRepository {

    /**
     * Sends the events to the collector as one batch.
     */
    suspend fun sendEvent(events: List<TrackingEvent>): CallResult<Unit>
}
