/*
 * Sends VAST tracking pings as GET requests whose responses are never read. Each track call picks
 * one cache-busting number on the caller's thread, then launches a coroutine on the IO dispatcher.
 * That coroutine waits for the connection service, fills the known macros into each URL and sends
 * the URLs one after another. A failure on one URL does not stop the rest.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.ktor.client.HttpClient
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService
import io.voodoo.adn.xenoss.internal.utils.createSimpleDateFormat
import io.voodoo.adn.xenoss.internal.utils.utcNowEpochMillis
import io.voodoo.adn.xenoss.internal.vast.model.VastError
import java.net.URLEncoder
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class VastTrackerImpl(
    private val httpClient: HttpClient,
    private val connectionStatusService: ConnectionStatusService,
) : VastTracker{

    /**
     * Tracker-owned scope, so pings keep running after the caller returns.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun track(
        urls: List<String>,
        error: VastError?,
        contentPlayHead: Int?,
        assetUri: String?
    ) {
        // Chosen once per call, so every URL in the batch carries the same value, for example
        // 48213907 in each.
        val cacheBusting = createCacheBustingString()
        scope.launch(Dispatchers.IO) {
            // Nothing is sent until this suspending call returns.
            connectionStatusService.awaitConnection()

            urls.forEach { url ->
                try {
                    // The timestamp is formatted again for each URL, so unlike cache busting it
                    // can differ within a batch. A play head of 3723456 ms becomes 01:02:03.456,
                    // which URL-encodes to 01%3A02%3A03.456.
                    val finalUrl = url.substituteMacroses(
                        errorCode = error?.value,
                        assetUri = assetUri,
                        contentPlayHead = contentPlayHead,
                        cacheBusting = cacheBusting
                    )

                    // Requests run in list order, and each one waits for the previous one to
                    // finish.
                    httpClient.prepareRequest {
                        url(finalUrl)
                        method = HttpMethod.Get
                    }.execute()
                } catch (e: Exception) {
                    // Tracking failures are ignored so remaining URLs are still pinged.
                }
            }
        }
    }

    /**
     * Replaces the VAST macros this player knows, each value URL-encoded; a macro without a
     * value is left as it is.
     */
    private fun String.substituteMacroses(
        errorCode: Int?,
        assetUri: String?,
        contentPlayHead: Int?,
        cacheBusting: String,
    ): String = listOf(
        "[ERRORCODE]" to errorCode?.toString(),
        "[ASSETURI]" to assetUri,
        "[CONTENTPLAYHEAD]" to contentPlayHead?.let(::formatPlayHead),
        "[MEDIAPLAYHEAD]" to contentPlayHead?.let(::formatPlayHead),
        "[CACHEBUSTING]" to cacheBusting,
        "[TIMESTAMP]" to createSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(utcNowEpochMillis()),
    ).fold(this) { url, (macro, value) ->
        if (value == null) url else url.replace(macro, URLEncoder.encode(value, "UTF-8"))
    }

    /**
     * VAST time code, HH:MM:SS.mmm.
     */
    private fun formatPlayHead(millis: Int): String =
        "%02d:%02d:%02d.%03d".format(Locale.ROOT, millis / 3_600_000, millis / 60_000 % 60, millis / 1000 % 60, millis % 1000)

    /**
     * A random 8-digit number, as VAST asks for [CACHEBUSTING].
     */
    private fun createCacheBustingString(): String = Random.nextInt(10_000_000, 100_000_000).toString()
}
