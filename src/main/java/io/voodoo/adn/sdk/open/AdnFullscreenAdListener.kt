package io.voodoo.adn.sdk.open

/**
 * Listener for fullscreen ad callbacks.
 */
public interface AdnFullscreenAdListener : AdnAdListener {

    /**
     * Invoked when ad triggers a reward content.
     *
     * @param ad The instance of the ad which triggers the user reward.
     */
    public fun onAdRewarded(ad: AdnAd) {}

    /**
     * Invoked when the ad is closed.
     *
     * @param ad The instance of the ad which triggers the close action.
     */
    public fun onAdClosed(ad: AdnAd)
}
