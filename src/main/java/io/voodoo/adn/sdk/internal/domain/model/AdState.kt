package io.voodoo.adn.sdk.internal.domain.model

/**
 * Life cycle of a fullscreen ad instance.
 */
internal enum class AdState {
    NOT_LOADED,
    LOADING,
    LOADED,
    SHOWN,
    CLOSED,
}
