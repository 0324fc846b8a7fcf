package io.voodoo.adn.sdk.open

/**
 * Invoked when SDK init is done
 */
public interface OnSdkInitializedListener {
    /**
     * Invoked when SDK is initialized
     */
    public fun onComplete()
}
