/*
 * Each method matches one TrackingEvent subclass: loaded, shown, click, transition, close, load
 * error and show error. Load-phase calls take loadStartTime and the others take showStartTime,
 * while adData is nullable, like TrackingEvent.adData.
 */
package io.voodoo.adn.sdk.internal.service.analytics

import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.xenoss.internal.ui.AssetType
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate

/**
 * Reports a fullscreen ad's life to the collector, one event per call. Start times are epoch
 * milliseconds, null when unknown.
 */
internal interface SdkAnalytics {
  fun trackFullscreenAdLoaded(adPlacement: AdnAdPlacement, adData: AdData?, loadStartTime: Long?)

  fun trackFullscreenAdShown(adPlacement: AdnAdPlacement, adData: AdData?)

  /**
   * clickCoordinate may be null, as in AdClick, but assetType is required.
   */
  fun trackFullscreenAdClick(
    adPlacement: AdnAdPlacement,
    adData: AdData?,
    assetType: AssetType,
    clickCoordinate: ClickCoordinate?,
    showStartTime: Long?
  )

  fun trackFullscreenAdTransition(adPlacement: AdnAdPlacement, adData: AdData?, isSkipped: Boolean, showStartTime: Long?)

  fun trackFullscreenAdClose(adPlacement: AdnAdPlacement, adData: AdData?, showStartTime: Long?)

  fun trackFullscreenAdLoadError(adPlacement: AdnAdPlacement, adData: AdData?, error: String, loadStartTime: Long?)

  /**
   * Unlike trackFullscreenAdLoadError, this method takes an asset type, just as AdShowError does.
   */
  fun trackFullscreenAdShowError(
    adPlacement: AdnAdPlacement,
    adData: AdData?,
    error: String,
    assetType: AssetType,
    showStartTime: Long?
  )
}
