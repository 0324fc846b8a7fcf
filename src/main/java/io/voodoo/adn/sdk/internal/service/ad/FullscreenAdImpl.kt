/*
 * Runs one fullscreen ad through its life. load checks that the SDK is initialised and the request
 * is valid, moves the shared atomic state to LOADING and passes the request to
 * RequestAdController; on success a FullscreenAd is built from the returned data and loaded with
 * LOAD_TIMEOUT. That ad reports back through the FullscreenAdListener methods, which update the
 * state, forward events to the app's listener and record analytics using the stored timestamps.
 * Showing needs the LOADED state, and closing sets CLOSED so the ad can be loaded again.
 */
package io.voodoo.adn.sdk.internal.service.ad

import android.app.Activity
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.AdState
import io.voodoo.adn.sdk.internal.domain.model.toAdnAdError
import io.voodoo.adn.sdk.internal.service.ad.ui.fullscreenRenderingOptions
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalyticsImpl
import io.voodoo.adn.sdk.internal.service.controller.RequestAdController
import io.voodoo.adn.sdk.internal.service.injector.analyticsInstance
import io.voodoo.adn.sdk.internal.service.interfaces.RequestAdCallback
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.internal.service.utils.LOAD_TIMEOUT
import io.voodoo.adn.sdk.open.AdnAdListener
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.xenoss.FullscreenAd
import io.voodoo.adn.xenoss.FullscreenAdListener
import io.voodoo.adn.xenoss.FullscreenAdOptions
import io.voodoo.adn.xenoss.internal.ui.AssetType
import io.voodoo.adn.xenoss.internal.ui.ClickCoordinate
import java.util.concurrent.atomic.AtomicReference

internal class FullscreenAdImpl(
    private val activity: Activity,
    private val adPlacement: AdnAdPlacement,
    private val sdkInitializer: SdkInitializer = SdkInitializer,
) : AdnFullscreenAd, FullscreenAdListener, RequestAdCallback {
    /**
     * Set at the start of each load and show call and handed to analytics with the matching load
     * and show events.
     */
    private var loadStartTime: Long? = null
    private var showStartTime: Long? = null

    private var adData: AdData? = null
    private var fullScreenAd: FullscreenAd<*, FullscreenAdOptions>? = null
    private var listener: AdnFullscreenAdListener? = null

    private val analytics: SdkAnalyticsImpl by lazy { analyticsInstance() }
    /**
     * The state gates load and show: a load made while LOADING, LOADED or SHOWN fails both
     * compareAndSet calls and is ignored.
     */
    private val adState: AtomicReference<AdState> = AtomicReference(AdState.NOT_LOADED)

    override fun setListener(adListener: AdnAdListener?) {
        // A listener that is not an AdnFullscreenAdListener makes this cast throw, while null
        // clears the listener.
        listener = adListener as AdnFullscreenAdListener?
    }

    /**
     * Only a closed ad counts as expired; a failed load goes back to NOT_LOADED instead.
     */
    override fun isExpired() = adState.get() == AdState.CLOSED
    override fun canShow() = adState.get() == AdState.LOADED

    override fun load(request: AdnAdRequest) {
        loadStartTime = System.currentTimeMillis()
        // These early failures go through onLoadError, so the listener hears of them just like a
        // failed network load.
        if (!sdkInitializer.isInitialized()) {
            onLoadError(AdError.SDK_NOT_INIT)
        } else if (!request.isValid()) {
            onLoadError(AdError.EMPTY_RESPONSE)
        } else if (adState.compareAndSet(AdState.NOT_LOADED, AdState.LOADING) ||
            adState.compareAndSet(AdState.CLOSED, AdState.LOADING)
        ) {
            RequestAdController(this).execute(request)
        }
    }

    override fun onRequestAdSuccess(data: AdData) {
        adData = data
        // adData is stored first so that the load, error, click and close analytics calls can
        // include it.
        fullScreenAd = FullscreenAd(activity, data.creativeType, data.adm, this)
        fullScreenAd?.load(LOAD_TIMEOUT)
    }

    override fun onRequestAdFailed(error: AdError) {
        onLoadError(error)
    }

    override fun show() {
        showStartTime = System.currentTimeMillis()
        // The switch from LOADED to SHOWN allows one show per load; an early or repeated call
        // renders nothing but still updates showStartTime.
        if (adState.compareAndSet(AdState.LOADED, AdState.SHOWN)) {
            fullScreenAd?.show(fullscreenRenderingOptions(adPlacement, adData?.rawLayoutConfig))
        }
    }

    override fun destroy() {
        destroyAd()
    }

    private fun destroyAd() {
        fullScreenAd?.destroy()
        fullScreenAd = null
        adData = null
    }

    override fun onLoad() {
        adState.set(AdState.LOADED)
        listener?.onAdLoaded(this)
        analytics.trackFullscreenAdLoaded(adPlacement, adData, loadStartTime)
    }

    override fun onLoadTimeout() {
        onLoadError(AdError.LOAD_TIMEOUT)
    }

    private fun onLoadError(
        adError: AdError,
        errorDetail: String? = null,
    ) {
        adState.set(AdState.NOT_LOADED)
        listener?.onAdLoadFailed(this, adError.toAdnAdError())

        // SDK_NOT_INIT still reaches the listener but is not sent to analytics.
        if (adError != AdError.SDK_NOT_INIT) {
            analytics.trackFullscreenAdLoadError(
                adPlacement,
                adData,
                if (errorDetail.isNullOrEmpty()) adError.desc else errorDetail,
                loadStartTime,
            )
        }

        // The ad is released only after analytics, so the event still carries adData.
        destroyAd()
    }

    override fun onLoadError(message: String?) {
        onLoadError(AdError.LOAD_AD_ERROR, message)
    }

    override fun onShow() {
        listener?.onAdShown(this)
    }

    override fun onShowError(
        assetType: AssetType,
        message: String?,
    ) {
        // Show errors are only tracked: the state stays SHOWN and the listener is not told.
        analytics.trackFullscreenAdShowError(
            adPlacement,
            adData,
            if (message.isNullOrEmpty()) AdError.UNKNOWN_AD_ERROR.desc else message,
            assetType,
            showStartTime,
        )
    }

    override fun onImpression() {
        listener?.onAdImpression(this)
        analytics.trackFullscreenAdShown(adPlacement, adData)
    }

    override fun onClick(
        assetType: AssetType,
        clickCoordinate: ClickCoordinate?,
    ) {
        listener?.onAdClicked(this)
        analytics.trackFullscreenAdClick(adPlacement, adData, assetType, clickCoordinate, showStartTime)
    }

    override fun onComplete() {
        onAdTransition(isSkipped = false)
    }

    override fun onHide() {
        // CLOSED makes isExpired true and lets the second compareAndSet in load start a fresh
        // load.
        adState.set(AdState.CLOSED)
        listener?.onAdClosed(this)
        analytics.trackFullscreenAdClose(adPlacement, adData, showStartTime)
        destroyAd()
    }

    override fun onSkip() {
        onAdTransition(isSkipped = true)
    }

    private fun onAdTransition(isSkipped: Boolean) {
        // Rewarded placements grant the reward both when the ad completes and when it is skipped.
        if (adPlacement == AdnAdPlacement.REWARDED) {
            listener?.onAdRewarded(this)
        }
        analytics.trackFullscreenAdTransition(adPlacement, adData, isSkipped, showStartTime)
    }
}
