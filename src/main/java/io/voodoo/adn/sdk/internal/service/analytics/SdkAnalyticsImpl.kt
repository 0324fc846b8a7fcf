/*
 * Turns each fullscreen ad lifecycle callback into the matching TrackingEvent and hands it to the
 * shared AnalyticsTracker, which sends it asynchronously. Each tracking method follows one
 * pattern: build the event with its fields and a duration from timeSince, attach the optional ad
 * data, then track it. Loaded and load-error events measure from the load start time. Click,
 * transition, close and show-error events measure from the show start time. Shown events carry no
 * duration.
 */
package io.voodoo.adn.sdk.internal.service.analytics

import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.xenoss.internal.ui.AssetType
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate

internal class SdkAnalyticsImpl(private val tracker: AnalyticsTracker) : SdkAnalytics {

  override fun trackFullscreenAdLoaded(
    adPlacement: AdnAdPlacement,
    adData: AdData?,
    loadStartTime: Long?
  ) {
    // adData is assigned after construction rather than passed to the constructor, and a null
    // value is stored as given.
    TrackingEvent.AdLoaded(adPlacement = adPlacement, duration = timeSince(loadStartTime))
      .apply { this.adData = adData }
      .also { tracker.trackEvent(it) }
  }

  override fun trackFullscreenAdShown(adPlacement: AdnAdPlacement, adData: AdData?) {
    TrackingEvent.AdShown(adPlacement = adPlacement)
      .apply { this.adData = adData }
      .also { tracker.trackEvent(it) }
  }

  override fun trackFullscreenAdClick(
    adPlacement: AdnAdPlacement,
    adData: AdData?,
    assetType: AssetType,
    clickCoordinate: ClickCoordinate?,
    showStartTime: Long?
  ) {
    // The click duration is the time since the show started, not since the load.
    TrackingEvent.AdClick(
      adPlacement = adPlacement,
      assetType = assetType,
      clickCoordinate = clickCoordinate,
      duration = timeSince(showStartTime)
    )
      .apply { this.adData = adData }
      .also { tracker.trackEvent(it) }
  }

  override fun trackFullscreenAdTransition(
    adPlacement: AdnAdPlacement,
    adData: AdData?,
    isSkipped: Boolean,
    showStartTime: Long?
  ) {
    TrackingEvent.AdTransition(
      adPlacement = adPlacement,
      skipped = isSkipped,
      duration = timeSince(showStartTime)
    )
      .apply { this.adData = adData }
      .also { tracker.trackEvent(it) }
  }

  override fun trackFullscreenAdClose(
    adPlacement: AdnAdPlacement,
    adData: AdData?,
    showStartTime: Long?
  ) {
    TrackingEvent.AdClose(
      adPlacement = adPlacement,
      duration = timeSince(showStartTime)
    )
      .apply { this.adData = adData }
      .also { tracker.trackEvent(it) }
  }

  override fun trackFullscreenAdLoadError(
    adPlacement: AdnAdPlacement,
    adData: AdData?,
    error: String,
    loadStartTime: Long?
  ) {
    TrackingEvent.AdLoadError(
      adPlacement = adPlacement,
      duration = timeSince(loadStartTime),
      rawError = error
    )
      .apply { this.adData = adData }
      .also { tracker.trackEvent(it) }
  }

  override fun trackFullscreenAdShowError(
    adPlacement: AdnAdPlacement,
    adData: AdData?,
    error: String,
    assetType: AssetType,
    showStartTime: Long?
  ) {
    TrackingEvent.AdShowError(
      adPlacement = adPlacement,
      assetType = assetType,
      duration = timeSince(showStartTime),
      rawError = error
    )
      .apply { this.adData = adData }
      .also { tracker.trackEvent(it) }
  }

  /**
   * Returns the wall-clock milliseconds elapsed since startTime, or null when no start was
   * recorded. For example, a start of 1000 with a current time of 1450 gives 450.
   */
  private fun timeSince(startTime: Long?): Long? {
    return if (startTime != null) {
      System.currentTimeMillis() - startTime
    } else {
      null
    }
  }
}
