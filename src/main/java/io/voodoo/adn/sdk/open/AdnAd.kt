package io.voodoo.adn.sdk.open

/**
 * An ad instance: loaded from a request, shown once per load, then expired once closed.
 */
public interface AdnAd {
    /**
     * Sets the listener that receives the ad's callbacks; null clears it.
     */
    public fun setListener(adListener: AdnAdListener?)

    /**
     * Starts loading the ad; the outcome reaches the listener.
     */
    public fun load(request: AdnAdRequest)

    /**
     * True once the ad is loaded and not yet shown.
     */
    public fun canShow(): Boolean

    public fun show()

    /**
     * True once the shown ad has been closed.
     */
    public fun isExpired(): Boolean

    public fun destroy()
}
