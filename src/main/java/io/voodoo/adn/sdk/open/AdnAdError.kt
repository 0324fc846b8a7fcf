package io.voodoo.adn.sdk.open

/**
 * Error codes reported to the app: load failures, and the reasons a bid token could not be built.
 */
public enum class AdnAdError {
    SDK_NOT_INITIALIZED,
    BAD_REQUEST,
    INTERNAL_ERROR,
    TIMEOUT,
    SDK_INIT_FAILURE,
    BID_TOKEN_ERROR,
}
