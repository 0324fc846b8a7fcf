/*
 * Holds the base URL constant used for SDK tracking requests.
 */
package io.voodoo.adn.sdk.internal.data.api

internal const val URL_TRACKER = "https://tracking.example/sdk"
