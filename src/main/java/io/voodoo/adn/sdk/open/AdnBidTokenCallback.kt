package io.voodoo.adn.sdk.open

/**
 * A callback interface to handle bid token received results.
 */
public interface AdnBidTokenCallback {
    /**
     * The bid token arrives as one string, with no separate failure callback.
     */
    public fun onComplete(response: String)
}
