package io.voodoo.adn.sdk.open

/**
 * The SDK's initialization state, from before the first call to its final outcome.
 */
public enum class AdnInitializationStatus {
    NOT_INITIALIZED,
    INITIALIZING,
    INITIALIZED_SUCCESS,
    INITIALIZED_FAILURE,
}
