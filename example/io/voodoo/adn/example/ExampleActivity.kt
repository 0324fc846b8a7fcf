/*
 * Runs one fullscreen ad end to end from the intent's placement and payload. The SDK flags are set
 * first, and everything else waits for the initialization callback. That callback prints a bid
 * token, builds the interstitial or rewarded instance with this activity as its listener, and
 * loads the payload. A successful load triggers show at once; closing or a load failure raises
 * done, which ExampleRun polls.
 */
package io.voodoo.adn.example

import android.app.Activity
import android.os.Bundle
import io.voodoo.adn.sdk.open.AdnAd
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnInitializationCallback
import io.voodoo.adn.sdk.open.AdnInitializationStatus
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.AdnSdk

/**
 * The app's part, through AdnSdk's public API only: initialize, set the privacy flags, print a bid
 * token, then load the fullscreen ad of the given placement from a bid payload, show it once
 * loaded and print every listener callback.
 */
class ExampleActivity : Activity(), AdnFullscreenAdListener {

    /** True once the ad is closed or its load failed. */
    var done = false
        private set

    /**
     * Assigned only inside the initialization callback, so reading it before that callback runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var ad: AdnFullscreenAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is uppercased before the enum lookup, so "rewarded" gives REWARDED; a missing
        // extra throws at !!, and a name matching no constant makes valueOf throw
        // IllegalArgumentException.
        val placement = AdnAdPlacement.valueOf(intent.getStringExtra(EXTRA_PLACEMENT)!!.uppercase())
        val payload = intent.getStringExtra(EXTRA_PAYLOAD)

        AdnSdk.setVerbose(true)
        AdnSdk.setHasUserConsent(true)
        AdnSdk.setIsAgeRestrictedUser(false)
        AdnSdk.setTestMode(true)
        println("SDK version ${AdnSdk.getVersion()}")
        AdnSdk.initialize(this, AdnMediationType.NONE, object : AdnInitializationCallback {
            override fun onCompletion(status: AdnInitializationStatus) {
                println("initialization: $status")
                // The token is only printed and not used: the load below takes its payload from
                // the intent instead.
                AdnSdk.getBidToken(placement, object : AdnBidTokenCallback {
                    override fun onComplete(response: String) = println("bid token: $response")
                })
                ad = when (placement) {
                    // this@ExampleActivity is needed because a bare this here would be the
                    // callback object.
                    AdnAdPlacement.INTERSTITIAL -> AdnSdk.getInterstitialAdInstance(this@ExampleActivity, this@ExampleActivity)
                    AdnAdPlacement.REWARDED -> AdnSdk.getRewardedAdInstance(this@ExampleActivity, this@ExampleActivity)
                }
                ad.load(AdnAdRequest.BidRequest(payload))
            }
        })
    }

    override fun onAdLoaded(ad: AdnAd) {
        println("onAdLoaded")
        // The ad parameter shadows the field, so this shows the instance that reported the load.
        ad.show()
    }

    override fun onAdLoadFailed(ad: AdnAd, error: AdnAdError) {
        println("onAdLoadFailed: $error")
        done = true
    }

    override fun onAdShown(ad: AdnAd) = println("onAdShown")

    override fun onAdImpression(ad: AdnAd) = println("onAdImpression")

    override fun onAdClicked(ad: AdnAd) = println("onAdClicked")

    override fun onAdRewarded(ad: AdnAd) = println("onAdRewarded")

    override fun onAdClosed(ad: AdnAd) {
        println("onAdClosed")
        done = true
    }

    companion object {
        const val EXTRA_PAYLOAD = "payload"
        const val EXTRA_PLACEMENT = "placement"
    }
}
