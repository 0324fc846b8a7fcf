/*
 * Internal failure kinds with their analytics text, and their mapping to the public error codes
 * the app receives.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.open.AdnAdError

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

/**
 * Several internal errors share one public code. Both response errors give BAD_REQUEST, and load,
 * show and unknown errors all give INTERNAL_ERROR, so the app cannot tell them apart.
 */
internal fun AdError.toAdnAdError(): AdnAdError = when (this) {
    AdError.SDK_NOT_INIT -> AdnAdError.SDK_NOT_INITIALIZED
    AdError.LOAD_TIMEOUT -> AdnAdError.TIMEOUT
    AdError.EMPTY_RESPONSE -> AdnAdError.BAD_REQUEST
    AdError.PARSE_RESPONSE_ERROR -> AdnAdError.BAD_REQUEST
    AdError.LOAD_AD_ERROR -> AdnAdError.INTERNAL_ERROR
    AdError.SHOW_AD_ERROR -> AdnAdError.INTERNAL_ERROR
    AdError.UNKNOWN_AD_ERROR -> AdnAdError.INTERNAL_ERROR
}
