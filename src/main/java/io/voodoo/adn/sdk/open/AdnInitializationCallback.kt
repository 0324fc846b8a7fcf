package io.voodoo.adn.sdk.open

/**
 * A callback interface to handle SDK initialization results.
 */
public interface AdnInitializationCallback {
    /**
     * The outcome of initialization is reported only through the status argument.
     */
    public fun onCompletion(status: AdnInitializationStatus)
}
