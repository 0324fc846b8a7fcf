package io.voodoo.adn.sdk.open

/**
 * Listener for the callbacks that every ad type shares.
 */
public interface AdnAdListener {
    public fun onAdLoaded(ad: AdnAd)

    /**
     * Invoked when the load fails, with the reason as [error].
     */
    public fun onAdLoadFailed(ad: AdnAd, error: AdnAdError)

    public fun onAdShown(ad: AdnAd)

    public fun onAdImpression(ad: AdnAd)

    public fun onAdClicked(ad: AdnAd)
}
