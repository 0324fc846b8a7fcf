/*
 * Declares a link opener, with a factory that returns the Custom Tabs implementation, plus checks
 * on a URI. A URI counts as http(s) by its scheme, as an app store link by the Play host or the
 * market scheme, and as adn or mraid by its scheme. The string forms first go through toUri, which
 * turns null or a parse failure into null, so those checks return false.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.content.Context
import android.net.Uri

interface ExternalLinkHandler {
    fun open(
        uri: Uri,
    ): Boolean

    fun open(
        url: String,
    ): Boolean
}

fun ExternalLinkHandler(context: Context): ExternalLinkHandler = ExternalLinkHandlerImpl(context = context)

fun String?.isHttpUrl(): Boolean = toUri()?.isHttpUrl() ?: false

/**
 * The comparison is case-sensitive, so a scheme written as HTTPS does not match.
 */
fun Uri.isHttpUrl(): Boolean =
    HTTP == scheme || HTTPS == scheme

fun String?.isAppStoreUrl(): Boolean = toUri()?.isAppStoreUrl() ?: false

@Suppress("SwallowedException")
fun String?.toUri(): Uri? {
    if (this == null) return null
    return try {
        Uri.parse(this)
    } catch (e: Throwable) {
        null
    }
}

fun Uri.isAppStoreUrl(): Boolean =
    PLAY_GOOGLE_COM == host ||
        MARKET_ANDROID_COM == host ||
        MARKET == scheme

/**
 * Explicitly redirecting http or known app store urls, ignoring other schemas.
 */
fun Uri.isExternalUrl(): Boolean =
    isHttpUrl() || isAppStoreUrl()

fun Uri.isAdn(): Boolean =
    scheme == "adn"

fun Uri.isMraid(): Boolean =
    scheme == "mraid"

private const val MARKET = "market"

private const val PLAY_GOOGLE_COM = "play.google.com"

private const val MARKET_ANDROID_COM = "market.android.com"

private const val HTTP = "http"

private const val HTTPS = "https"
