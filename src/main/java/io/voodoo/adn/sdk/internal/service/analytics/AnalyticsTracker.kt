/*
 * Sends tracking events to the repository from IO-dispatcher coroutines, and holds them in a
 * shared queue while offline or after a failed send. Each trackEvent call launches its own
 * coroutine, so sends can overlap. When online, the queued events and the new one go out as one
 * batch. Every access to the queue locks on the queue itself.
 */
package io.voodoo.adn.sdk.internal.service.analytics

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.domain.repository.TrackerRepository
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class AnalyticsTracker(
  private val repository: TrackerRepository,
  private val networkService: NetworkStateService
) {

  private val eventsQueue: MutableList<TrackingEvent> = mutableListOf()
  private val trackerJob = Job()
  private val trackerScope = CoroutineScope(context = Dispatchers.IO + trackerJob)

  fun trackEvent(event: TrackingEvent) {
    trackerScope.launch {
      if (event.name == TrackingEventName.AD_ERROR) {
        // Only error events get the current connection type. It is set before the offline check,
        // so a queued event keeps the type seen when it was tracked.
        event.connectivity = networkService.currentConnectionType()
      }

      // If we don't have any connectivity, we queue the event for later
      if (!networkService.isNetworkAvailable()) {
        synchronized(eventsQueue) {
          eventsQueue.add(event)
        }
        return@launch
      }

      val stagedEventsQueue = mutableListOf<TrackingEvent>()

      // Move the queued events and this event into one batch
      synchronized(eventsQueue) {
        stagedEventsQueue.addAll(eventsQueue)
        stagedEventsQueue.add(event)
        eventsQueue.clear()
      }

      val result = repository.sendEvent(stagedEventsQueue)

      // Put the batch back in the queue if sending failed
      if (result is CallResult.Error) {
        // A failed batch is appended after any events queued while it was in flight, so the order
        // of retried events can differ from their tracking order.
        synchronized(eventsQueue) {
          eventsQueue.addAll(stagedEventsQueue)
        }
      }

      stagedEventsQueue.clear()
    }
  }
}
