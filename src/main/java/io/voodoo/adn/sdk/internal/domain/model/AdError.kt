package io.voodoo.adn.sdk.internal.domain.model

/**
 * Internal load and show failures; [desc] is what analytics report when no detail is given.
 */
internal enum class AdError(val desc: String) {
    SDK_NOT_INIT("SDK is not initialized"),
    LOAD_TIMEOUT("Ad load timed out"),
    EMPTY_RESPONSE("Empty bid response"),
    PARSE_RESPONSE_ERROR("Bid response could not be parsed"),
    LOAD_AD_ERROR("Ad creative failed to load"),
    SHOW_AD_ERROR("Ad failed to show"),
    UNKNOWN_AD_ERROR("Unknown ad error"),
}
